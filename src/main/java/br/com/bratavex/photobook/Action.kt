/*
 * Integer codes for the add, remove and click actions, numbered 1 to 3.
 */
package br.com.bratavex.photobook

object Action {
    val ADD = 1
    val REMOVE = 2
    val CLICK = 3
}
