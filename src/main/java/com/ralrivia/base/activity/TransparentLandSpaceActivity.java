package com.ralrivia.base.activity;

/**
 * TransparentActivity fixed to landscape, like the game behind it (orientation set in the
 * manifest).
 */
public class TransparentLandSpaceActivity extends TransparentActivity {
}
