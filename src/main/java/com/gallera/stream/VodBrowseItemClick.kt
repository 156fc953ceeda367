/*
 * Click handler for a browse item that sets CatMemory.restore for key to true and then hands the
 * item to onOpen. The two constructors differ only in argument order and in the variant they
 * store. Only variant 0 checks the item id first.
 */
package com.gallera.stream

class VodBrowseItemClick : Function0<Unit> {
    private val variant: Byte
    private val item: Item
    private val key: String
    private val onOpen: (Item) -> Unit

    constructor(item: Item, key: String, onOpen: (Item) -> Unit) {
        this.variant = 0
        this.item = item
        this.key = key
        this.onOpen = onOpen
    }

    constructor(key: String, onOpen: (Item) -> Unit, item: Item) {
        this.variant = 1
        this.key = key
        this.onOpen = onOpen
        this.item = item
    }

    override fun invoke() {
        when (this.variant.toInt()) {
            0 -> {
                // Items whose id carries the "\u0000ph" marker are not opened
                if (!this.item.id.startsWith("\u0000ph")) {
                    // The restore flag is written before onOpen runs, so it is already set when
                    // the open callback acts.
                    CatMemory.restore[this.key] = true
                    this.onOpen(this.item)
                }
            }
            else -> {
                CatMemory.restore[this.key] = true
                this.onOpen(this.item)
            }
        }
    }
}
