package com.ralrivia.tool.interfaces.archive;

/**
 * Slot of ArchiveActionBean for unzip progress; nothing reports through it.
 */
public interface OnArchiveUnZipListener {
}
