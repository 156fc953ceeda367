/*
 * Records in DetailFocus.last, under the item id, the last choice: mode 0 stores "s:" plus an
 * Item's id and forwards that Item; other modes store "c:" plus a Person's id and forward a
 * PersonRef with the item id.
 */
package com.gallera.stream

class DetailScreenFocusLambda(private val mode: Byte, private val item: Item, private val function: (Any) -> Unit) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        if (this.mode.toInt() == 0) {
            val selected = o as Item
            DetailFocus.last.put(this.item.id, "s:" + selected.id)
            this.function.invoke(selected)
        } else {
            val person = o as Person
            DetailFocus.last.put(this.item.id, "c:" + person.id)
            this.function.invoke(
                    PersonRef(person.id, person.name, person.photo, this.item.id)
            )
        }
    }

}
