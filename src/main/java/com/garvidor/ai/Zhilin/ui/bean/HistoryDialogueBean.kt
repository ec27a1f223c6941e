/*
 * Holds one past conversation record as read-only strings, with Gson's SerializedName mapping the
 * JSON keys last_content and update_time onto content and ut.
 */
package com.garvidor.ai.Zhilin.ui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists; when the record carries no
 * nested compose entry, ai_compose stays null, while the string fields fall back to empty.
 */
class HistoryDialogueBean(
    val id: String = "",
    val unid: String = "",
    val sess_id: String = "",
    @SerializedName("last_content")
    val content: String = "",
    val hit: String = "",
    val source: String = "",
    val extra: String = "",
    val voom_id: String = "",
    val raw_id: String = "",
    val creator: String = "",
    val ct: String = "",
    @SerializedName("update_time")
    val ut: String = "",
    val feedback_type: String = "",
    val feedback: String = "",
    val compose_id: String = "",
    val answer_message_id: String = "",
    val ai_compose: HistoryDialogueBean.HistoryDialogueItem? = null,

    ) {
    /**
     * Nested, not inner, so Gson builds it with its no-argument constructor and keys that are
     * missing keep their defaults.
     */
    class HistoryDialogueItem(
        val id: String = "",
        val name: String = "",
        val desc: String = "",
        val logo: String = "",
        val create_time: String = "",
        val update_time: String = "",
        val classid: String = "",
        val url: String = ""
    ) {

    }
}
