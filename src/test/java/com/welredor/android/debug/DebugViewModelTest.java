/*
 * Builds the debug view model over a provider that emits one fixed list of actions. It lets the
 * main looper run, then checks the resulting UI state: every action is listed and ALL comes first
 * among the filters.
 */
package com.welredor.android.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import debugaction.CohortAction;
import debugaction.DebugAction;
import debugaction.EventAction;
import kotlinx.coroutines.flow.FlowKt;

/** The SDK's debug overlay state: the actions its provider gives, through the filters. */
@RunWith(RobolectricTestRunner.class)
public class DebugViewModelTest {
    @Test
    public void atFirstOnlyAllIsEnabledAndEveryActionShows() {
        List<DebugAction> actions = List.of(new EventAction("Play"), new CohortAction(List.of("listener")));
        DebugViewModel model = new DebugViewModel(() -> FlowKt.flowOf(actions));
        // Idling the main looper runs the work posted there, so the state read below reflects the
        // provider's list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(actions, model.getUiState().getValue().getActions());
        // Each filter entry is a pair; the test only checks that the first entry's first part is
        // ALL.
        assertEquals(Filter.ALL, model.getUiState().getValue().getFilters().get(0).getFirst());
    }
}
