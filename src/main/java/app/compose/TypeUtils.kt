/*
 * Packs any number of Config.Type values into one PackModel and returns it as a Config.Type.
 */
package app.compose

fun ofTypes(vararg types: Config.Type): Config.Type {
    return PackModel(*types)
}
