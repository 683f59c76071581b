package com.privano.ui.widget.zoom;

/**
 * Declares no fields or methods; it adds nothing to the package.
 */
public class ViewPagerFixed
{
}
