/*
 * Holds the avatar editor's state for the UI. loadTemplate fetches a template and its
 * gzip-compressed editor JSON, keeps the full EditorData privately, and publishes a copy without
 * watermark layers along with the template's drawer data. initDrawerState derives the starting
 * components and tonings from the drawer entries. randomizeAndRefresh instead picks a random
 * subset of layers, with one random component and one random toning color for each. Both paths
 * push results through setTonings, setComponents and notifyUpdated in that order, and every
 * LiveData write uses value, so callers must be on the main thread.
 */
package app.decoration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ABTestFlag
import logging.Logger
import avatar.AvatarApi
import avatar.decompressGzip
import com.squareup.moshi.Moshi
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.DrawerData
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.EditorDataJsonAdapter
import com.bratelio.avatar.data.Layer
import com.bratelio.avatar.data.ToningColor
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorViewModel: ViewModel() {
    companion object

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _editorDataLiveData = MutableLiveData<EditorData>()
    val editorDataLiveData: LiveData<EditorData> = _editorDataLiveData

    private val _drawerDataLiveData = MutableLiveData<DrawerData>()
    private val drawerDataLiveData: LiveData<DrawerData> = _drawerDataLiveData

    private val _selectedLayerLiveData = MutableLiveData<Layer>()
    val selectedLayerLiveData: LiveData<Layer> = _selectedLayerLiveData

    private val _componentsLiveData = MutableLiveData<List<Component>>()
    val componentsLiveData: LiveData<List<Component>> = _componentsLiveData

    private val _tonesLiveData = MutableLiveData<Map<String, ToningColor>>()
    val tonesLiveData: LiveData<Map<String, ToningColor>> = _tonesLiveData

    private val _updated = MutableLiveData<Boolean>()
    val updated: LiveData<Boolean> = _updated

    /**
     * Always true, so the filter in loadTemplate drops every layer whose watermark is 1 from the
     * published editor data.
     */
    private val initialized = true
    /**
     * Unfiltered result of the last successful load; getFirstComponentId and getEditorData read
     * it, so they still see watermark layers.
     */
    private var editorData: EditorData? = null
    private var randomizeLayers: Boolean = false
    /**
     * Caches filled by the first initDrawerState call. Once set, even to an empty list or map,
     * later calls reuse them instead of rebuilding from drawer data.
     */
    private var components: List<Component>? = null
    private var tonings: Map<String, ToningColor>? = null

    /**
     * Read once on first access and kept for the ViewModel's lifetime; NONE adds no
     * synchronization.
     */
    private val emojiRandomLayerFlag: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        ABTestFlag.EMOJI_MAKER_RANDOM_LAYER_OPT_ENABLED.isVariantA
    }
    private val isEmojiRandomEnabled: Boolean
        get() = emojiRandomLayerFlag

    fun addComponent(component: Component) {
        // Starts from an empty list when nothing is set yet; an equal component is appended again,
        // not merged.
        _componentsLiveData.value = _componentsLiveData.value.orEmpty() + component
    }

    fun removeComponent(component: Component) {
        _componentsLiveData.value?.let {
            val newComponents = it.toMutableList()
            // remove drops only the first equal element; when no list is set yet, the whole call
            // does nothing.
            newComponents.remove(component)
            _componentsLiveData.value = newComponents
        }
    }

    fun getFirstComponentId(): String? {
        val value = this.editorData ?: return null
        // Takes the first layer with watermark 1 and returns a random component's imageUrl.
        // Returns null when nothing is loaded, no such layer exists, or that layer has no
        // components.
        return value.layers
            .find { it.watermark == 1}
            ?.components
            ?.randomOrNull()
            ?.imageUrl
    }

    fun randomizeAndRefresh() {
        val layers = filterLayers()
        // Layers with no components are skipped, so the component list can be shorter than the
        // layer list.
        val components = layers.mapNotNull { it.components.randomOrNull() }
        val tonings = buildLayerTonings(layers)
        setTonings(tonings)
        setComponents(components)
        notifyUpdated()
    }

    fun initDrawerState() {
        // Each drawer entry resolves by matching lid to a layer id and cid to a component id in
        // the published data. Unmatched entries are dropped, and with no drawer or editor data the
        // result is empty.
        val components = components ?:
            _drawerDataLiveData
                .value
                ?.drawers
                ?.mapNotNull { drawer ->
                    _editorDataLiveData
                        .value
                        ?.layers
                        ?.find { it.id == drawer.lid }
                        ?.components
                        ?.find { it.id == drawer.cid }
                }
                .orEmpty()
        this.components = components

        val tonings = tonings ?: run {
            val result = mutableMapOf<String, ToningColor>()
            val drawerTonings = _drawerDataLiveData.value?.tonings
            drawerTonings?.forEach { (toneId, toneMap) ->
                val color = toneMap["default"] ?: return@forEach
                _editorDataLiveData.value
                    ?.tonings
                    ?.find { it.toningId == toneId}
                    ?.colors
                    ?.find { it.id == color.id }
                    ?.also { result[toneId] = it }
            }
            result
        }
        this.tonings = tonings

        setTonings(tonings)
        setComponents(components)
        notifyUpdated()
    }

    fun notifyUpdated() {
        _updated.value = true
    }

    fun setSelectedLayer(layerInfo: Layer) {
        _selectedLayerLiveData.value = layerInfo
    }

    fun setComponents(components: List<Component>) {
        _componentsLiveData.value = components
    }

    fun setTonings(tonings: Map<String, ToningColor>) {
        _tonesLiveData.value = tonings
    }

    fun getEditorData(): EditorData? = editorData

    fun loadTemplate(templateId: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val template = AvatarApi.getApi().getTemplate(templateId)
                // Editor data is fetched only after the template call succeeds. If either call
                // throws, the catch logs, clears loading and leaves earlier state untouched.
                editorData = fetchEditorData(templateId)
                _editorDataLiveData.value = editorData!!.copy(layers = editorData!!.layers
                    .filter { layer -> layer.watermark != 1 || !initialized }
                )
                // Drawer data is replaced only when the template has initData; otherwise the
                // previous value stays.
                template.initData?.let { _drawerDataLiveData.value = it}
                _loading.value = false
            } catch (e: Exception) {
                Logger.e("EditorViewModel", "failed to get template", e)
                _loading.value = false
            }
        }

    }

    fun setRandomizeLayers(randomizeLayers: Boolean) {
        this.randomizeLayers = randomizeLayers
    }

    private fun filterLayers(): List<Layer> {
        val layers = _editorDataLiveData.value?.layers ?: return emptyList()
        val results = mutableListOf<Layer>()
        for (layer in layers) {
            // Optional layers are kept with a 60% chance; when randomizing, only if the flag is on
            val keep = if (randomizeLayers && layer.opt) {
                isEmojiRandomEnabled && Random().nextInt(10) > 3
            } else {
                !layer.opt || Random().nextInt(10) > 3
            }
            if (keep) {
                results.add(layer)
            }
        }
        return results
    }

    private fun buildLayerTonings(layers: List<Layer>): Map<String, ToningColor> {
        val result = mutableMapOf<String, ToningColor>()
        for (layer in layers) {
            val toningId = layer.toning ?: continue
            // Layers without a toning id, with an unknown toning or with an empty palette
            // contribute nothing. When two layers share a toning id, the later pick wins.
            val toning = _editorDataLiveData.value?.tonings?.find { it.toningId == toningId} ?: continue
            val color = toning.colors.randomOrNull() ?: continue
            result[toningId] = color
        }
        return result
    }

    /**
     * Network, decompression and parsing run on the IO dispatcher, and the result returns to the
     * caller's context so loadTemplate can set LiveData values directly.
     */
    private suspend fun fetchEditorData(templateId: String): EditorData = withContext(Dispatchers.IO) {
        val response = AvatarApi.getApi().getTemplateEditor(templateId)
        val json = response.decompressGzip()
        val moshi = Moshi.Builder().build()
        val adapter = EditorDataJsonAdapter(moshi)
        // Throws on a JSON null. loadTemplate catches it and clears loading.
        adapter.fromJson(json)!!
    }
}
