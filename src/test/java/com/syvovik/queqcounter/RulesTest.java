/*
 * Checks rules that need no server: CheckResult's result codes, the numbered badges of
 * ServicesAdapter's picks, and QueueServicesAdapter's service names and icons. Adapters are built
 * on the Robolectric application, with services parsed by Gson from minimal JSON.
 */
package com.syvovik.queqcounter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.connect.service.CheckResult;
import com.connect.service.TokenException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovik.adapter.QueueServicesAdapter;
import com.syvovik.adapter.ServicesAdapter;
import com.syvovik.models.M_ServicesList.M_Services;
import com.syvovik.services.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void resultCodes() throws Exception {
        assertTrue(CheckResult.checkSuccess(CheckResult.CODE_SUCCESS));
        // Any code other than success, here "1001", returns false and throws nothing.
        assertFalse(CheckResult.checkSuccess("1001"));
        try {
            // Only the expired-token code throws, so fail runs if the exception does not come.
            CheckResult.checkSuccess(CheckResult.CODE_TOKEN_EXPIRED);
            fail("no TokenException");
        } catch (TokenException expected) {
        }
    }

    @Test
    public void deselectingRenumbersLaterPicks() {
        // Three services that carry only ids: 1, 3 and 5.
        ArrayList<M_Services> services = new Gson().fromJson(
            "[{\"service_id\":1},{\"service_id\":3},{\"service_id\":5}]",
            new TypeToken<ArrayList<M_Services>>() { }.getType());
        // The pick list is static and this class does not extend AppTestBase, so it is cleared
        // here.
        ServicesAdapter.selectList.clear();
        ServicesAdapter adapter = new ServicesAdapter(RuntimeEnvironment.getApplication(), services);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View[] rows = new View[3];
        // Clicking rows in the order 2, 0, 1 picks ids 5, 1 and 3, badged 1, 2 and 3.
        for (int i : new int[]{2, 0, 1}) {
            rows[i] = adapter.getView(i, null, parent);
            rows[i].performClick();
        }
        // Unpicking row 2 (id 5, badge 1) shifts the later picks down: id 1 becomes 1, id 3
        // becomes 2, and row 2's badge goes blank.
        rows[2].performClick();
        assertEquals(Arrays.asList("1", "3"), ServicesAdapter.selectList);
        assertEquals("1", ((TextView) adapter.getView(0, rows[0], parent).findViewById(R.id.tvTypeNo)).getText().toString());
        assertEquals("2", ((TextView) adapter.getView(1, rows[1], parent).findViewById(R.id.tvTypeNo)).getText().toString());
        assertEquals("", ((TextView) adapter.getView(2, rows[2], parent).findViewById(R.id.tvTypeNo)).getText().toString());
    }

    @Test
    public void selectAllAndUnselectAllRepaintBadges() {
        ArrayList<M_Services> services = new Gson().fromJson(
            "[{\"service_id\":1},{\"service_id\":3}]",
            new TypeToken<ArrayList<M_Services>>() { }.getType());
        ServicesAdapter adapter = new ServicesAdapter(RuntimeEnvironment.getApplication(), services);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        // selectAll numbers every row in list order, so the second row shows 2; unselectAll then
        // blanks it.
        adapter.selectAll();
        assertEquals("2", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.tvTypeNo)).getText().toString());
        adapter.unselectAll();
        assertEquals("", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.tvTypeNo)).getText().toString());
    }

    @Test
    public void serviceRowWithoutLocalizedNameOrIcon() {
        // With GlobalVar reset, the row shows service_name "Loans" rather than the "en" entry of
        // its name map.
        GlobalVar.instance = null;
        M_Services loans = new Gson().fromJson(
            "{\"service_id\":9,\"service_name\":\"Loans\",\"icon_id\":2,\"service_name_alt_list\":{\"en\":\"Loans EN\"}}",
            M_Services.class);
        ArrayList<M_Services> services = new ArrayList<>(Arrays.asList(loans));
        QueueServicesAdapter adapter = new QueueServicesAdapter(RuntimeEnvironment.getApplication(), services);
        TextView row = (TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Loans", row.getText().toString());
    }

    @Test
    public void serviceIconChoice() {
        // Icon 7 has its own drawable; both 4 and 0 map to icon_all_model.
        assertEquals(R.drawable.icon7, QueueServicesAdapter.getImageRes(7));
        assertEquals(R.drawable.icon_all_model, QueueServicesAdapter.getImageRes(4));
        assertEquals(R.drawable.icon_all_model, QueueServicesAdapter.getImageRes(0));
    }
}
