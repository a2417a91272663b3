package com.ralrivia.tool.activity;

import com.ralrivia.base.activity.TransparentActivity;

/**
 * Fragment host of the upload screens. Its manifest entry keeps the soft keyboard hidden until a
 * field is tapped and sets the launch mode through which a campaign's "upload" reaches an open
 * upload screen as onNewIntent ("mark").
 */
public class HideIMLaunchModActivity extends TransparentActivity {
}
