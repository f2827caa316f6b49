/*
 * Holds one preview composable for the explore screen as a static lambda that is created once and
 * returned by a getter. When invoked, the body runs only if the composer says it must; otherwise
 * it skips to the end of its group. The body renders ExploreContent backed by a view model built
 * from mock dependencies.
 */
package com.dralenix.android.app.eretail.presentation.explore;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$ExploreScreenKt {
    public static final ComposableSingletons$ExploreScreenKt INSTANCE = new ComposableSingletons$ExploreScreenKt();

    // Preview content: explore screen backed by a mock view model
    private static Function2<Composer, Integer, Unit> _lambda$_2141270480 = (Function2) ComposableLambdaKt.composableLambdaInstance(-2141270480, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            // The boxed overload unboxes the Integer flags and delegates to the primitive version
            // below.
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            ComposerKt.sourceInformation(composer, "C280@9307L80:ExploreScreen.kt#jm8pg3");
            if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-2141270480, i, -1, "com.dralenix.android.app.eretail.presentation.explore.ComposableSingletons$ExploreScreenKt.lambda$-2141270480.<anonymous> (ExploreScreen.kt:277)");
                }
                // No remember is used, so every execution of the body builds a fresh view model.
                ExploreViewModel exploreViewModel = new ExploreViewModel(ViewModelDependencies.Companion.getMock$default(ViewModelDependencies.Companion, false, 1, null));
                // The actions get a null fragment, so navigation callbacks that need one do
                // nothing or are null here.
                ExploreScreenKt.ExploreContent(new ExploreActions(exploreViewModel, null), exploreViewModel, composer, 0);
                // The trace end call is made only when a trace was started above.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                    return;
                }
                return;
            }
            composer.skipToGroupEnd();
        }
    });

    public final Function2<Composer, Integer, Unit> getLambda$_2141270480$app_lowesProductionRelease() {
        return _lambda$_2141270480;
    }
}
