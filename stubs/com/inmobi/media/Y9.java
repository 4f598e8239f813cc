// Stand-in for a class of the InMobi ads SDK (no Maven package serves this version): the owner of a
// purchases query, which the app's code only holds.
package com.inmobi.media;

public class Y9 {
}
