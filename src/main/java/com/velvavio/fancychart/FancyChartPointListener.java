/*
 * Callback interface that reports a click on a chart point by its position.
 */
package com.velvavio.fancychart;

public interface FancyChartPointListener {
    public void onClick(int position);
}
