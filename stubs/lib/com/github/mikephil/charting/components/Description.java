// Stand-in for MPAndroidChart's Description (not served here): the chart's caption part, which here
// carries no text of its own, so only its switch matters.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
