/*
 * Sets up a NumericAxis with a 0 to 10 visible range that is never added to a surface, and
 * attaches its tick and label providers to the axis services by hand. The update helper runs the
 * tick provider and then the label provider, and returns the formatted labels, which line up one
 * for one with the major ticks. Tests cover automatic and manual deltas, text formatting and
 * scientific notation. They also cover turning off every drawn element, and a logarithmic axis
 * whose zero major delta must end rather than hang.
 */
package com.ixvevio.charting.numerics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ixvevio.charting.visuals.axes.LogarithmicNumericAxis;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.axes.ScientificNotation;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.data.model.DoubleRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Ticks and labels of a numeric axis follow its visible range, deltas and formatting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AxisProvidersTest {
    private NumericAxis axis;

    @Before
    public void setUp() {
        axis = new NumericAxis(RuntimeEnvironment.getApplication());
        axis.setVisibleRange(new DoubleRange(0d, 10d));
        axis.getTickProvider().attachTo(axis.getServices());
        axis.getLabelProvider().attachTo(axis.getServices());
    }

    private List<CharSequence> update() {
        axis.getTickProvider().update();
        axis.getLabelProvider().update();
        return axis.getLabelProvider().getFormattedTickLabels();
    }

    @Test
    public void autoTicksSplitTheVisibleRangeAndLabelsUseTheTextFormatting() {
        axis.setTextFormatting("0.0");

        final List<CharSequence> labels = update();
        final DoubleValues majors = axis.getTickProvider().getTicks().getMajorTicks();

        // Auto ticks give a major step of 1 over 0 to 10, so there are 11 majors. At a minor step
        // of 0.2 there are 51 positions, and dropping the 11 that fall on majors leaves 40.
        assertEquals(11, majors.size());
        assertEquals(0d, majors.get(0), 1e-9);
        assertEquals(10d, majors.get(10), 1e-9);
        // five minors per major, those on a major left out
        assertEquals(40, axis.getTickProvider().getTicks().getMinorTicks().size());
        assertEquals("0.0", labels.get(0).toString());
        assertEquals("10.0", labels.get(10).toString());
        // Cursor text uses the same "0.0" pattern as the tick labels.
        assertEquals("2.5", axis.formatCursorText(2.5).toString());
    }

    @Test
    public void manualDeltasAreUsedWhenAutoTicksIsOff() {
        axis.setAutoTicks(false);
        axis.setMajorDelta(2.5d);
        axis.setMinorDelta(0.5d);

        update();

        final DoubleValues majors = axis.getTickProvider().getTicks().getMajorTicks();
        // Majors 2.5 apart over 0 to 10 are 0, 2.5, 5, 7.5 and 10, and index 3 is 7.5. Minors 0.5
        // apart give 21 positions, less the 5 on majors, which leaves 16.
        assertEquals(5, majors.size());
        assertEquals(7.5d, majors.get(3), 1e-9);
        assertEquals(16, axis.getTickProvider().getTicks().getMinorTicks().size());
    }

    @Test
    public void scientificNotationAddsAnExponent() {
        axis.setTextFormatting("0.0");
        axis.setScientificNotation(ScientificNotation.E);

        final List<CharSequence> labels = update();

        // With the E notation, 10 formatted as "0.0" becomes mantissa 1.0 with exponent 1.
        assertEquals("1.0E1", labels.get(10).toString());
    }

    @Test
    public void nothingIsComputedWhenTheAxisDrawsNoTicksLinesOrLabels() {
        axis.setDrawMajorTicks(false);
        axis.setDrawMinorTicks(false);
        axis.setDrawMajorGridLines(false);
        axis.setDrawMinorGridLines(false);
        axis.setDrawMajorBands(false);
        axis.setDrawLabels(false);

        // With nothing to draw, the providers produce neither labels nor major ticks.
        assertEquals(0, update().size());
        assertEquals(0, axis.getTickProvider().getTicks().getMajorTicks().size());
    }

    /**
     * Repeats the attach steps of setUp for a logarithmic axis spanning 1 to 1000.
     */
    private static LogarithmicNumericAxis logAxis() {
        final LogarithmicNumericAxis log = new LogarithmicNumericAxis(RuntimeEnvironment.getApplication());
        log.setVisibleRange(new DoubleRange(1d, 1000d));
        log.getTickProvider().attachTo(log.getServices());
        log.getLabelProvider().attachTo(log.getServices());
        return log;
    }

    @Test
    public void logarithmicLabelsShowTheMantissaOverTheWholePowerOfTheBase() {
        final LogarithmicNumericAxis log = logAxis();
        log.getLabelProvider().update();

        // 500 is 5 times 10 squared, shown as the mantissa, the base and the signed exponent.
        assertEquals("5x10+2", log.getLabelProvider().formatLabel(500d).toString());
    }

    @Test
    public void aZeroMajorDeltaOnALogarithmicAxisGivesNoTicksInsteadOfHanging() throws InterruptedException {
        final LogarithmicNumericAxis log = logAxis();
        log.setAutoTicks(false);
        log.setMajorDelta(0d);
        log.setMinorDelta(1d);

        // update runs on a daemon thread that is joined for at most 10 seconds. If it looped
        // forever the thread would still be alive, which fails the assertion, and being a daemon
        // it would not keep the JVM running.
        final Thread update = new Thread(() -> log.getTickProvider().update());
        update.setDaemon(true);
        update.start();
        update.join(10000);

        assertFalse(update.isAlive());
        assertEquals(0, log.getTickProvider().getTicks().getMajorTicks().size());
    }
}
