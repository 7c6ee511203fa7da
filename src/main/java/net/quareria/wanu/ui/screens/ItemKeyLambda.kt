package net.quareria.wanu.ui.screens

// Maps an item index to the key of the item at that index in the captured list
class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : Function1<Int, Any> {
    /**
     * index must lie within items, or List.get throws.
     */
    override operator fun invoke(index: Int) = key(items[index])
}
