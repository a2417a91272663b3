/*
 * Marker interface for the archive library screen; it adds nothing to IModel.
 */
package com.ralrivia.tool.model.archive;

import com.ralrivia.base.model.base.IModel;

public interface ArchiveLibModel extends IModel {
}
