/*
 * Describes an assistant entry entirely as read-only strings, including fields such as status,
 * sort and is_show_logo, which callers must parse themselves if they need numbers or flags.
 */
package com.garvidor.ai.Zhilin.ui.bean

/**
 * Every property defaults to an empty string, so the class has a no-argument constructor and unset
 * values read as empty rather than null.
 */
class AssistantBean(
    val id: String = "",
    val name: String = "",
    val logo: String = "",
    val desc: String = "",
    val status: String = "",
    val welcome_message: String = "",
    val unanswerable_message: String = "",
    val is_show_logo: String = "",
    val is_default_app: String = "",
    val doc_ids: String = "",
    val plugin_ids: String = "",
    val model_ids: String = "",
    val creator: String = "",
    val create_time: String = "",
    val update_time: String = "",
    val type: String = "",
    val url: String = "",
    val sort: String = "",
    val biaoqian: String = ""
) {

}
