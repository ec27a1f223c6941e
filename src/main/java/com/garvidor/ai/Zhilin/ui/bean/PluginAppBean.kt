/*
 * Data class for one plugin app, compared by value; every property defaults to an empty string, so
 * all arguments are optional.
 */
package com.garvidor.ai.Zhilin.ui.bean

data class PluginAppBean(
    val id: String = "",
    val logo: String = "",
    val desc: String = "",
    val type: String = "",
    val url: String = "",
    val creator: String = "",
    val create_time: String = "",
    val update_time: String = "",
    val name: String = "",
    val empower:String = "",
    val label_type:String = "",
    val sf_id:String = ""
)
