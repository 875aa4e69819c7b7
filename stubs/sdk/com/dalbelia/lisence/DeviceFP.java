// Stand-in for the ID-card OCR licence's device fingerprint type: only a parameter type of the
// native IDCardAPI methods; no key is made.
package com.dalbelia.lisence;

public class DeviceFP {
}
