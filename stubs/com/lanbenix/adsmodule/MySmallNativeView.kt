// Stand-in for the ads module's ad view: it shows no ad.
package com.lanbenix.adsmodule

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MySmallNativeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
