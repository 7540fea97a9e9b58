package com.renrelor.core.androidinputhandler;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Tracks a single-finger swipe and reduces it to a small set of sample points, which are
// handed over when the finger is lifted or a second pointer appears.
public class OnSwipeTouchListener implements View.OnTouchListener {
    final private float c_threshold = 0.15f; // Minimum segment length in cm.
    final private float c_angleTreshhold = 60; // Minimum direction change in degrees that starts a new sample point.

    private boolean _hasStartedSample;
    private float _sampleStartX;
    private float _sampleStartY;
    private boolean _hasFinishedSample;
    private float _sampleEndX;
    private float _sampleEndY;

    private final int c_maxSamples = 10;
    private int _sampledPointCount;
    private PointF[] _sampledPoints = new PointF[c_maxSamples];

    private final DisplayMetrics _dm;

    OnSwipeTouchListener(Context context) {
        super();
        _dm = context.getResources().getDisplayMetrics();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Only single-finger events are sampled. A second pointer ends the gesture and flushes
        // what was collected.
        if(pointerCount == 1)
        {
            process(event);
            samplePoints();
        }

        if(pointerCount != 1 || event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            // Resolve and convert points to view space
            if(_sampledPointCount > 0) {
                onTouchSamplesReceived(convertToViewSpace(v, _sampledPoints));
                // Resetting the count makes the next touch start a fresh first point.
                _sampledPointCount = 0;
            }
            clearSample();
        }
        else if(event.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            // A cancelled gesture is dropped, so it cannot merge into the next one.
            _sampledPointCount = 0;
            clearSample();
        }

        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }

    private List<PointF> convertToViewSpace(View v, PointF[] sampledPoints) {
        List<PointF> viewPoints = new ArrayList<PointF>();
        float width = v.getWidth();
        float height = v.getHeight();
        // Only the first _sampledPointCount slots are valid. Later ones may hold points from an
        // earlier gesture.
        for(int i = 0; i < _sampledPointCount; ++i) {
            PointF point = sampledPoints[i];
            PointF viewPoint = new PointF(point.x / width, 1 - (point.y / height)); // Touch y is from top. Unity y is from bottom.
            viewPoints.add(viewPoint);
        }
        return viewPoints;
    }

    private void samplePoints() {
        // The first touch point is always taken as the first sample.
        // Later points are sampled by length and by change of direction.
        if(_hasStartedSample && !_hasFinishedSample && _sampledPointCount == 0) {
            _sampledPoints[0] = new PointF(_sampleStartX, _sampleStartY);
            ++_sampledPointCount;
        }
        else if (_hasStartedSample && _hasFinishedSample) {
            float dirX = _sampleEndX - _sampleStartX;
            float dirY = _sampleEndY - _sampleStartY;
            float len = (float) Math.sqrt((dirX * dirX) + (dirY * dirY));
            // Only xdpi is used for both axes. Example: 100 px at xdpi 320 is 100 / 320 * 2.54 ≈
            // 0.79 cm.
            float len_cm = Math.abs(len) / _dm.xdpi * 2.54f; // Pixels to centimetres.
            if (len_cm < c_threshold) {
                // Too short a movement; ignore it.
                return;
            }
            else if (_sampledPointCount == 1) {
                addCurrentSample();
            }
            else if (_sampledPointCount >= 2) {
                PointF preLastPoint = _sampledPoints[_sampledPointCount - 2];
                PointF lastPoint = _sampledPoints[_sampledPointCount - 1];

                float lastDirectionX = lastPoint.x - preLastPoint.x;
                float lastDirectionY = lastPoint.y - preLastPoint.y;

                float currentDirectionX = _sampleEndX - lastPoint.x;
                float currentDirectionY = _sampleEndY - lastPoint.y;

                float lastAngle = (float)Math.toDegrees(Math.atan2(lastDirectionY, lastDirectionX));
                float currentAngle = (float)Math.toDegrees(Math.atan2(currentDirectionY, currentDirectionX));

                // Example: 170 and -170 differ by 340, which folds to 20, so the last point is
                // moved.
                float angle = Math.abs(currentAngle - lastAngle);
                // Directions on either side of the +/-180 degree seam are close to each other.
                if(angle > 180)
                    angle = 360 - angle;

                // A sharp enough turn starts a new point; otherwise the last point is moved along.
                if(angle > c_angleTreshhold)
                    addCurrentSample();
                else
                    replaceLastSample();
            }
        }
    }

    private void addCurrentSample() {
        // Once ten points are held, a turn is dropped and the pending segment is not cleared.
        if(_sampledPointCount < c_maxSamples) {
            _sampledPoints[_sampledPointCount] = new PointF(_sampleEndX, _sampleEndY);
            ++_sampledPointCount;
            clearSample();
        }
    }

    private void replaceLastSample() {
        _sampledPoints[_sampledPointCount - 1] = new PointF(_sampleEndX, _sampleEndY);
        clearSample();
    }


    private void clearSample() {
        _sampleEndY = _sampleEndX = _sampleStartY = _sampleStartX = 0;
        _hasStartedSample = _hasFinishedSample = false;
    }

    private void process(MotionEvent event) {
        int historySize = event.getHistorySize();
        // Batched historical positions are fed oldest first, before the current one, so quick
        // moves are not skipped.
        for (int h = 0; h < historySize; h++) {
            for (int p = 0; p < 1; p++) {
                float x = event.getHistoricalX(p, h);
                float y = event.getHistoricalY(p, h);
                process(x, y);
            }
        }
        float x = event.getX(0);
        float y = event.getY(0);
        process(x, y);
    }

    private void process(float x, float y)
    {
        // The first position after a reset fixes the segment start. Later positions only move its
        // end until the segment is sampled and cleared.
        if(!_hasStartedSample) {
            _hasStartedSample = true;
            _hasFinishedSample = false;
            _sampleStartX = x;
            _sampleStartY = y;
        } else {
            _hasFinishedSample = true;
            _sampleEndX = x;
            _sampleEndY = y;
        }
    }

    /**
     * Hook for subclasses. It receives at least one point as view fractions, with y measured from
     * the bottom.
     */
    public void onTouchSamplesReceived(List<PointF> touchSamples){}

}
