/*
 * Sort choices for records, each carrying its Chinese display title.
 */
package com.example.liuyao2026

internal enum class RecordsSortOption(val title: String) {
    DateDescending("最新在前"),
    DateAscending("最早在前"),
    Category("类别排序"),
}
