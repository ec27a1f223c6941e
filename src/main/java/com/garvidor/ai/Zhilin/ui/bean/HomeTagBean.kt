/*
 * Pairs a numeric tag id and name with a mutable selection flag.
 */
package com.garvidor.ai.Zhilin.ui.bean

class HomeTagBean(
    val id: Int,
    val name: String,
    var isSelect: Boolean
)
