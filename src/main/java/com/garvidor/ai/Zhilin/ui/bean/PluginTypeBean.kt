/*
 * Mutable label type with a selection flag that can be toggled in place.
 */
package com.garvidor.ai.Zhilin.ui.bean

class PluginTypeBean(
    var label_type: String = "",
    var isSelect: Boolean = false
)
