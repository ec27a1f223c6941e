/*
 * Describes a category as text fields plus a mutable isSelect flag.
 */
package com.garvidor.ai.Zhilin.ui.bean

class AssistantTypeBean(
    var id: String = "",
    var name: String = "",
    var status: String = "",
    var num: String = "",
    var sort: String = "",
    var isSelect: Boolean = false
)
