/*
 * Builds Android Animator objects for chart renderable series through a fluent builder. The base
 * class holds the target series and the shared timing settings: values, duration, start delay,
 * interpolator and type evaluator. Its setters store one value each and return getThis(), so
 * chained calls keep the concrete builder type. Nested builders for each kind of render pass data
 * pick a transformation object, and build() hands it with the shared settings to
 * AnimationsHelper.createAnimator; the opacity builder calls createOpacityAnimator instead.
 * start() suspends series updates, builds the animator, releases the suspension once the animation
 * starts, and posts a cancel-then-start to the UI thread.
 */
package com.ixvevio.extensions.builders;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.animation.LinearInterpolator;

import com.ixvevio.charting.visuals.animations.AnimationsHelper;
import com.ixvevio.charting.visuals.animations.IRenderPassDataTransformation;
import com.ixvevio.charting.visuals.animations.ScaleHlTransformation;
import com.ixvevio.charting.visuals.animations.ScaleOhlcTransformation;
import com.ixvevio.charting.visuals.animations.ScaleStackedXyTransformation;
import com.ixvevio.charting.visuals.animations.ScaleXyTransformation;
import com.ixvevio.charting.visuals.animations.ScaleXyyTransformation;
import com.ixvevio.charting.visuals.animations.ScaleXyzTransformation;
import com.ixvevio.charting.visuals.animations.SplineScaleXyTransformation;
import com.ixvevio.charting.visuals.animations.SplineScaleXyyTransformation;
import com.ixvevio.charting.visuals.animations.SplineSweepXyTransformation;
import com.ixvevio.charting.visuals.animations.SplineSweepXyyTransformation;
import com.ixvevio.charting.visuals.animations.SplineWaveXyTransformation;
import com.ixvevio.charting.visuals.animations.SplineWaveXyyTransformation;
import com.ixvevio.charting.visuals.animations.SplineXyTranslateXTransformation;
import com.ixvevio.charting.visuals.animations.SplineXyTranslateYTransformation;
import com.ixvevio.charting.visuals.animations.SplineXyyTranslateXTransformation;
import com.ixvevio.charting.visuals.animations.SplineXyyTranslateYTransformation;
import com.ixvevio.charting.visuals.animations.SweepXyTransformation;
import com.ixvevio.charting.visuals.animations.SweepXyyTransformation;
import com.ixvevio.charting.visuals.animations.TranslateHlTransformation;
import com.ixvevio.charting.visuals.animations.TranslateOhlcTransformation;
import com.ixvevio.charting.visuals.animations.TranslateStackedXyTransformation;
import com.ixvevio.charting.visuals.animations.TranslateXTransformation;
import com.ixvevio.charting.visuals.animations.TranslateXyTransformation;
import com.ixvevio.charting.visuals.animations.TranslateXyyTransformation;
import com.ixvevio.charting.visuals.animations.WaveHlTransformation;
import com.ixvevio.charting.visuals.animations.WaveOhlcTransformation;
import com.ixvevio.charting.visuals.animations.WaveStackedXyTransformation;
import com.ixvevio.charting.visuals.animations.WaveXyTransformation;
import com.ixvevio.charting.visuals.animations.WaveXyyTransformation;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.HlRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.XyyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.XyzRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyzRenderPassData;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.Dispatcher;

/**
 * The self-referencing type parameter lets setters declared here return the concrete subclass, so
 * a chain like withDuration(500).withSweepTransformation() still compiles after a base setter.
 * Each subclass closes the loop by passing itself as TBuilder and returning this from getThis().
 */
public abstract class AnimatorBuilderBase<TBuilder extends AnimatorBuilderBase<TBuilder>>
{
    /**
     * Builder for fixed error bars: every transformation here is typed on HlRenderPassData. Sweep
     * is supported through SweepXyTransformation over HlRenderPassData, while the plain HL builder
     * rejects sweep. Translate X is not overridden, so it uses the inherited
     * TranslateXTransformation over XSeriesRenderPassData.
     */
    public static class FixedErrorBarsAnimatorBuilder extends RenderPassDataAnimatorBuilder<FixedErrorBarsAnimatorBuilder>
    {
        @Override
        protected FixedErrorBarsAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public FixedErrorBarsAnimatorBuilder withScaleTransformation(double startRadius)
        {
            // Replaces any transformation chosen earlier; the builder keeps only the last one
            // picked before build().
            transformation = new ScaleHlTransformation<>(HlRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public FixedErrorBarsAnimatorBuilder withSweepTransformation()
        {
            transformation = new SweepXyTransformation<>(HlRenderPassData.class);
            return this;
        }

        @Override
        public FixedErrorBarsAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateHlTransformation<>(HlRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public FixedErrorBarsAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveHlTransformation<>(HlRenderPassData.class, waveCount, waveSize);
            return this;
        }

        /**
         * The constructor is package-private, so only code in this package can create the builder.
         * It narrows the accepted series to FastFixedErrorBarsRenderableSeries before passing it
         * up as a plain IRenderableSeries.
         */
        FixedErrorBarsAnimatorBuilder(final FastFixedErrorBarsRenderableSeries fixedErrorBarsRenderableSeries)
        {
            super(fixedErrorBarsRenderableSeries);
        }
    }

    /**
     * Builder for high/low series: scale, translate Y and wave use HL-specific transformations
     * typed on HlRenderPassData. Sweep is refused with an exception, and translate X falls back to
     * the inherited generic version.
     */
    public static class HlAnimatorBuilder extends RenderPassDataAnimatorBuilder<HlAnimatorBuilder>
    {
        @Override
        protected HlAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public HlAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new ScaleHlTransformation<>(HlRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public HlAnimatorBuilder withSweepTransformation()
        {
            // Throws at configuration time instead of returning the builder, so a chain that asks
            // for sweep fails before build() or start() is reached and no updates are suspended.
            throw new UnsupportedOperationException("Sweep transformation isn't supported with HlRenderableSeriesBase and inheritors");
        }

        @Override
        public HlAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateHlTransformation<>(HlRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public HlAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveHlTransformation<>(HlRenderPassData.class, waveCount, waveSize);
            return this;
        }

        HlAnimatorBuilder(final HlRenderableSeriesBase hlRenderableSeries)
        {
            super(hlRenderableSeries);
        }
    }

    /**
     * Builder for OHLC series: each transformation is typed on OhlcRenderPassData. Like the HL
     * builder it throws for sweep and inherits the generic translate X.
     */
    public static class OhlcAnimatorBuilder extends RenderPassDataAnimatorBuilder<OhlcAnimatorBuilder>
    {
        @Override
        protected OhlcAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public OhlcAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new ScaleOhlcTransformation<>(OhlcRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public OhlcAnimatorBuilder withSweepTransformation()
        {
            throw new UnsupportedOperationException("Sweep transformation isn't supported with OhlcRenderableSeriesBase and inheritors");
        }

        @Override
        public OhlcAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateOhlcTransformation<>(OhlcRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public OhlcAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveOhlcTransformation<>(OhlcRenderPassData.class, waveCount, waveSize);
            return this;
        }

        OhlcAnimatorBuilder(final OhlcRenderableSeriesBase ohlcRenderableSeries)
        {
            super(ohlcRenderableSeries);
        }
    }

    /**
     * Extends the base directly, not RenderPassDataAnimatorBuilder, so it has no transformation
     * field and none of the with...Transformation methods. Only values, duration, delay,
     * interpolator and evaluator shape the result.
     */
    public static class OpacityAnimatorBuilder extends AnimatorBuilderBase<OpacityAnimatorBuilder>
    {
        @Override
        protected OpacityAnimatorBuilder getThis()
        {
            return this;
        }

        OpacityAnimatorBuilder(final IRenderableSeries renderableSeries)
        {
            super(renderableSeries);
        }

        @Override
        public Animator build()
        {
            // The values array, default {0, 1}, is passed unchanged to the opacity helper along
            // with the timing settings.
            return AnimationsHelper.createOpacityAnimator(renderableSeries, duration, startDelay, interpolator, typeEvaluator, values);
        }
    }

    /**
     * Builder for spline XY series: all five transformation kinds, translate X included, are
     * overridden with spline variants typed on SplineXyRenderPassData. Unlike most siblings, its
     * constructor accepts any IRenderableSeries.
     */
    public static class SplineXyAnimatorBuilder extends RenderPassDataAnimatorBuilder<SplineXyAnimatorBuilder>
    {
        @Override
        protected SplineXyAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public SplineXyAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new SplineScaleXyTransformation<>(SplineXyRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public SplineXyAnimatorBuilder withSweepTransformation()
        {
            transformation = new SplineSweepXyTransformation<>(SplineXyRenderPassData.class);
            return this;
        }

        @Override
        public SplineXyAnimatorBuilder withTranslateXTransformation(float startXOffset)
        {
            // Overrides the inherited generic translate X, so spline XY series get a
            // spline-specific X translation instead of the XSeriesRenderPassData one.
            transformation = new SplineXyTranslateXTransformation<>(SplineXyRenderPassData.class, startXOffset);
            return this;
        }

        @Override
        public SplineXyAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new SplineXyTranslateYTransformation<>(SplineXyRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public SplineXyAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new SplineWaveXyTransformation<>(SplineXyRenderPassData.class, waveCount, waveSize);
            return this;
        }

        SplineXyAnimatorBuilder(final IRenderableSeries renderableSeries)
        {
            super(renderableSeries);
        }
    }

    /**
     * Spline counterpart for XYY series: every transformation, translate X included, uses a spline
     * XYY class typed on SplineXyyRenderPassData. The constructor only accepts
     * XyyRenderableSeriesBase.
     */
    public static class SplineXyyAnimatorBuilder extends RenderPassDataAnimatorBuilder<SplineXyyAnimatorBuilder>
    {
        @Override
        protected SplineXyyAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public SplineXyyAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new SplineScaleXyyTransformation<>(SplineXyyRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public SplineXyyAnimatorBuilder withSweepTransformation()
        {
            transformation = new SplineSweepXyyTransformation<>(SplineXyyRenderPassData.class);
            return this;
        }

        @Override
        public SplineXyyAnimatorBuilder withTranslateXTransformation(float startXOffset)
        {
            transformation = new SplineXyyTranslateXTransformation<>(SplineXyyRenderPassData.class, startXOffset);
            return this;
        }

        @Override
        public SplineXyyAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new SplineXyyTranslateYTransformation<>(SplineXyyRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public SplineXyyAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new SplineWaveXyyTransformation<>(SplineXyyRenderPassData.class, waveCount, waveSize);
            return this;
        }

        SplineXyyAnimatorBuilder(final XyyRenderableSeriesBase xyyRenderableSeries)
        {
            super(xyyRenderableSeries);
        }
    }

    /**
     * Builder for stacked series: scale, translate Y and wave use stacked-specific transformations
     * over StackedSeriesRenderPassData. Sweep throws, and translate X is the inherited generic
     * one.
     */
    public static class StackedXyAnimatorBuilder extends RenderPassDataAnimatorBuilder<StackedXyAnimatorBuilder>
    {
        @Override
        protected StackedXyAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public StackedXyAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new ScaleStackedXyTransformation<>(StackedSeriesRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public StackedXyAnimatorBuilder withSweepTransformation()
        {
            throw new UnsupportedOperationException("Sweep transformation isn't supported with Stacked Series and inheritors");
        }

        @Override
        public StackedXyAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateStackedXyTransformation<>(StackedSeriesRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public StackedXyAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveStackedXyTransformation<>(StackedSeriesRenderPassData.class, waveCount, waveSize);
            return this;
        }

        StackedXyAnimatorBuilder(final IRenderableSeries renderableSeries)
        {
            super(renderableSeries);
        }
    }

    /**
     * Builder for plain XY series. Each method pairs an XY transformation class with
     * XyRenderPassData; translate X is inherited.
     */
    public static class XyAnimatorBuilder extends RenderPassDataAnimatorBuilder<XyAnimatorBuilder>
    {
        @Override
        protected XyAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public XyAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new ScaleXyTransformation<>(XyRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public XyAnimatorBuilder withSweepTransformation()
        {
            transformation = new SweepXyTransformation<>(XyRenderPassData.class);
            return this;
        }

        @Override
        public XyAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateXyTransformation<>(XyRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public XyAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveXyTransformation<>(XyRenderPassData.class, waveCount, waveSize);
            return this;
        }

        XyAnimatorBuilder(final XyRenderableSeriesBase xyRenderableSeries)
        {
            super(xyRenderableSeries);
        }
    }

    /**
     * Builder for XYY series: each transformation is an XYY class typed on XyyRenderPassData, and
     * translate X is inherited.
     */
    public static class XyyAnimatorBuilder extends RenderPassDataAnimatorBuilder<XyyAnimatorBuilder>
    {
        @Override
        protected XyyAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public XyyAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new ScaleXyyTransformation<>(XyyRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public XyyAnimatorBuilder withSweepTransformation()
        {
            transformation = new SweepXyyTransformation<>(XyyRenderPassData.class);
            return this;
        }

        @Override
        public XyyAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateXyyTransformation<>(XyyRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public XyyAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveXyyTransformation<>(XyyRenderPassData.class, waveCount, waveSize);
            return this;
        }

        XyyAnimatorBuilder(final XyyRenderableSeriesBase xyyRenderableSeries)
        {
            super(xyyRenderableSeries);
        }
    }

    /**
     * Builder for XYZ series: only scale has an XYZ-specific class. Sweep, translate Y and wave
     * reuse the XY transformation classes, parameterised with XyzRenderPassData.
     */
    public static class XyzAnimatorBuilder extends RenderPassDataAnimatorBuilder<XyzAnimatorBuilder>
    {
        @Override
        protected XyzAnimatorBuilder getThis()
        {
            return this;
        }

        @Override
        public XyzAnimatorBuilder withScaleTransformation(double startRadius)
        {
            transformation = new ScaleXyzTransformation<>(XyzRenderPassData.class, startRadius);
            return this;
        }

        @Override
        public XyzAnimatorBuilder withSweepTransformation()
        {
            transformation = new SweepXyTransformation<>(XyzRenderPassData.class);
            return this;
        }

        @Override
        public XyzAnimatorBuilder withTranslateYTransformation(float startYOffset)
        {
            transformation = new TranslateXyTransformation<>(XyzRenderPassData.class, startYOffset);
            return this;
        }

        @Override
        public XyzAnimatorBuilder withWaveTransformation(double waveCount, float waveSize)
        {
            transformation = new WaveXyTransformation<>(XyzRenderPassData.class, waveCount, waveSize);
            return this;
        }

        XyzAnimatorBuilder(final XyzRenderableSeriesBase xyzRenderableSeries)
        {
            super(xyzRenderableSeries);
        }
    }

    /**
     * Intermediate base for every builder that animates through a render pass data transformation.
     * It adds the single transformation slot, default-argument overloads for scale and wave, and a
     * generic translate X, and it implements build() for all of its subclasses.
     */
    public static abstract class RenderPassDataAnimatorBuilder<TBuilder extends AnimatorBuilderBase<TBuilder>> extends AnimatorBuilderBase<TBuilder>
    {
        /**
         * Starts as null and is set by whichever with...Transformation method ran last; each call
         * overwrites the previous choice instead of combining them.
         */
        IRenderPassDataTransformation transformation;

        RenderPassDataAnimatorBuilder(final IRenderableSeries renderableSeries)
        {
            super(renderableSeries);
        }

        @Override
        public Animator build()
        {
            // Reads every field at the moment build() runs, so settings changed on the builder
            // afterwards do not affect an animator already returned.
            return AnimationsHelper.createAnimator(renderableSeries,
                    transformation, duration, startDelay, interpolator, typeEvaluator, values);
        }

        public final TBuilder withScaleTransformation()
        {
            // The no-argument overload fixes the start radius at 0 and defers to the subclass's
            // override.
            return withScaleTransformation(0);
        }

        public abstract TBuilder withScaleTransformation(double startRadius);

        public final TBuilder withWaveTransformation()
        {
            // Defaults are waveCount 0 and waveSize 0.5f. Overload resolution matters:
            // withWaveTransformation(2) with an int literal picks the float overload, because
            // float is more specific than double. That sets waveSize 2 with waveCount 0, so pass
            // 2.0 to set the wave count.
            return withWaveTransformation(0, 0.5f);
        }

        public final TBuilder withWaveTransformation(double waveCount)
        {
            return withWaveTransformation(waveCount, 0.5f);
        }

        public final TBuilder withWaveTransformation(float waveSize)
        {
            // Keeps waveCount at 0 and sets only the size; for example
            // withWaveTransformation(0.8f) becomes withWaveTransformation(0, 0.8f).
            return withWaveTransformation(0, waveSize);
        }

        public abstract TBuilder withWaveTransformation(double waveCount, float waveSize);

        public abstract TBuilder withSweepTransformation();

        /**
         * Not abstract: the default works on XSeriesRenderPassData for any subclass that does not
         * override it, and only the two spline builders do. It returns getThis() rather than this
         * because TBuilder is not known to be this class's type here.
         */
        public TBuilder withTranslateXTransformation(float startXOffset)
        {
            transformation = new TranslateXTransformation<>(XSeriesRenderPassData.class, startXOffset);

            return getThis();
        }

        public abstract TBuilder withTranslateYTransformation(float startYOffset);
    }

    /**
     * Final and set once by the constructor; suspendUpdates() is called on it in start(), and it
     * is handed to both AnimationsHelper factories.
     */
    final IRenderableSeries renderableSeries;

    /**
     * Defaults to animating from 0 to 1. withValues replaces this reference with the caller's
     * array without copying it, so later changes to that array show up in the next build().
     */
    float[] values = new float[] {0f, 1f};
    /**
     * Defaults are a duration of 1000 and no start delay; both pass unchanged to AnimationsHelper.
     */
    long duration = 1000;
    long startDelay = 0;
    /**
     * Linear timing and a float evaluator by default; each builder gets its own instances because
     * these are created per object.
     */
    TimeInterpolator interpolator = new LinearInterpolator();
    TypeEvaluator<Number> typeEvaluator = new FloatEvaluator();

    public AnimatorBuilderBase(final IRenderableSeries renderableSeries)
    {
        this.renderableSeries = renderableSeries;
    }

    /**
     * Subclasses decide which AnimationsHelper factory is used; start() calls this to obtain the
     * animator it runs.
     */
    public abstract Animator build();

    /**
     * Lets base-class setters return the concrete builder type; every subclass shown simply
     * returns this.
     */
    protected abstract TBuilder getThis();

    /**
     * Runs the animation instead of returning it. The suspension is taken before build(), so the
     * series does not redraw between configuring the animation and its first frame. The listener
     * and the posted runnable both capture the final locals suspender and animator.
     */
    public void start()
    {
        // series updates stay suspended until the animation actually starts
        final IUpdateSuspender suspender = renderableSeries.suspendUpdates();
        final Animator animator = build();

        // Only onAnimationStart does work: it disposes the suspender exactly when the animator
        // reports it has begun. The end, cancel and repeat callbacks are empty, so ending or
        // cancelling the animation has no extra effect here.
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override public void onAnimationStart(final Animator animation)
            {
                suspender.dispose();
            }

            @Override public void onAnimationEnd(final Animator animation) { }
            @Override public void onAnimationCancel(final Animator animation) { }
            @Override public void onAnimationRepeat(final Animator animation) { }
        });

        // Cancel and start happen inside a runnable posted through Dispatcher.postOnUiThread, so
        // start() may be called from another thread while the animator itself runs on the UI
        // thread.
        Dispatcher.postOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                animator.cancel();
                animator.start();
            }
        });
    }

    /**
     * Stores the value and returns getThis(), which keeps the chain typed as the concrete builder;
     * nothing is checked, so any long, negative included, is passed on to the helper.
     */
    public final TBuilder withDuration(long duration)
    {
        this.duration = duration;

        return getThis();
    }

    /**
     * Replaces the default LinearInterpolator; null is stored as given, and no check is made here.
     */
    public final TBuilder withInterpolator(final TimeInterpolator interpolator)
    {
        this.interpolator = interpolator;

        return getThis();
    }

    public final TBuilder withStartDelay(final long startDelay)
    {
        this.startDelay = startDelay;

        return getThis();
    }

    public final TBuilder withTypeEvaluator(final TypeEvaluator<Number> typeEvaluator)
    {
        this.typeEvaluator = typeEvaluator;

        return getThis();
    }

    /**
     * Varargs: withValues(0f, 0.5f, 1f) stores a three-element array, and a call with no arguments
     * stores an empty array, not the default {0, 1}.
     */
    public final TBuilder withValues(float...values)
    {
        this.values = values;

        return getThis();
    }
}
