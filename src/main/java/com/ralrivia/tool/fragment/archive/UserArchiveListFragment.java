/*
 * Reuses ArchiveListFragment unchanged; only getName differs, which lets this list be told apart
 * from the shop list.
 */
package com.ralrivia.tool.fragment.archive;

/**
 * One list of the user's own uploads (bundle "has_user" true, "status" -2/1/0/44); the presenter
 * already knows these cases, so it is the archive list under its own name.
 */
public class UserArchiveListFragment extends ArchiveListFragment {

    @Override
    public String getName() {
        return "UserArchiveListFragment";
    }
}
