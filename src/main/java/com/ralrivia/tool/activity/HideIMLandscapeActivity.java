package com.ralrivia.tool.activity;

import com.ralrivia.base.activity.TransparentLandSpaceActivity;

/**
 * Landscape fragment host of the search screen; its manifest entry keeps the soft keyboard hidden
 * until a field is tapped.
 */
public class HideIMLandscapeActivity extends TransparentLandSpaceActivity {
}
