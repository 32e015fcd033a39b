/*
 * Declares a barcode capture activity that inherits all of CaptureActivity's behaviour unchanged.
 */
package com.garverel.quechoisir.quelcosmetic.Activity

import com.journeyapps.barcodescanner.CaptureActivity

class AnyOrientationCaptureActivity : CaptureActivity()
