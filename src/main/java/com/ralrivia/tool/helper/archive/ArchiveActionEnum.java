/*
 * Tells whether an archive action is a download or a use.
 */
package com.ralrivia.tool.helper.archive;

public enum ArchiveActionEnum {
    TYPE_DOWN,
    TYPE_USE
}
