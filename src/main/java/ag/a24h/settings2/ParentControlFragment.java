/*
 * Builds the parental control screen from two child fragments: a menu grid and a settings property
 * panel that shows the chosen entry. onCreateView fills the menu with three or four entries,
 * depending on a stored preference. A click loads the entry into the panel and moves focus there.
 * The inPanel flag records which side has focus, so prev_settings_value either returns to the menu
 * or closes the screen. update_value refreshes the on/off state of the panel's restriction items
 * from ParentalSettings.
 */
package ag.a24h.settings2;

import ag.a24h.R;
import ag.a24h._leanback.activities.fragments.settings.extend.SettingsPropertyFragment;
import ag.a24h.api.models.settings.ParentalSettings;
import ag.a24h.api.models.system.property.RestrictionMenu;
import ag.a24h.common.Base24hFragment;
import ag.a24h.widgets.VerticalGrid;
import ag.common.data.DataObject;
import ag.common.data.DataObjectAdapter;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;
import ag.counters.Metrics;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

/**
 * Parental control: the menu (505 SMS, 513 PIN change, 530 age time, 514 advanced) beside its
 * property panel.
 */
public class ParentControlFragment extends Base24hFragment {
    /**
     * Preference key that decides whether the fourth menu entry is shown.
     */
    private static final String RESTRICTIONS = "settings_restrictions_parent_controls";
    /**
     * Menu ids in display order. They pair by index with the parent_menu string array, and only
     * the first three are used when the preference is off.
     */
    private static final long[] MENU = {505, 513, 530, 514};

    private VerticalGrid menu;
    private SettingsPropertyFragment property;
    /**
     * True after open() moves focus into the panel, and false again once focus is returned to the
     * menu.
     */
    private boolean inPanel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_parent_control, container, false);
        init();
        menu = (VerticalGrid) getChildFragmentManager().findFragmentById(R.id.parentMenu);
        property = (SettingsPropertyFragment) getChildFragmentManager().findFragmentById(R.id.parentProperty);
        // The panel's rows stand edge to edge from its top, where setData's focus frame expects them.
        VerticalGridView rows = ((VerticalGrid) property.getChildFragmentManager()
                .findFragmentById(R.id.propertyList)).getVerticalGridView();
        rows.setPadding(0, 0, 0, 0);
        rows.setVerticalSpacing(0);
        // The advanced restrictions (514) are on unless the preference was turned off.
        GlobalVar vars = GlobalVar.GlobalVars();
        // True is written only when the key is absent, so an explicit false is kept and a first
        // run shows four entries.
        if (!vars.isSetPrefBoolean(RESTRICTIONS)) vars.setPrefBoolean(RESTRICTIONS, true);
        String[] names = getResources().getStringArray(R.array.parent_menu);
        // Example: with the preference true there are 4 items (505, 513, 530, 514); with it false
        // there are 3, and 514 is dropped. parent_menu must hold at least that many strings.
        RestrictionMenu[] items = new RestrictionMenu[vars.getPrefBoolean(RESTRICTIONS) ? 4 : 3];
        for (int i = 0; i < items.length; i++)
            items[i] = new RestrictionMenu(MENU[i], names[i], null, false);
        ((DataObjectAdapter) menu.getAdapter()).setData(items);
        menu.setOnItemViewClickedListener((vh, item, rvh, row) -> open((RestrictionMenu) item));
        Metrics.pageIndex("parent_control");
        // Posted, so the focus request runs after the view has been attached and laid out.
        mMainView.post(() -> menu.getVerticalGridView().requestFocus());
        return mMainView;
    }

    /**
     * Loads the entry into the panel and sets inPanel before focusing it, so a prev_settings_value
     * that then arrives returns to the menu.
     */
    private void open(RestrictionMenu item) {
        Metrics.event("parent_control_menu", item.id);
        property.setData(item.id, item);
        inPanel = true;
        property.focus("parent_control_" + item.id);
    }

    /**
     * Maps a restriction id to its current setting: 522 reads ageAgeAccess, 523 reads
     * profileAccess, and any other id reads ageAccessCinema.
     */
    private static boolean state(long id) {
        return id == 522 ? ParentalSettings.ageAgeAccess() : id == 523 ? ParentalSettings.profileAccess() : ParentalSettings.ageAccessCinema();
    }

    /**
     * Builds the advanced restriction list with ids counting up from 522, one per
     * restriction_names entry; the descriptions array must be at least as long. Example: three
     * names give ids 522, 523 and 524, and the last one reads ageAccessCinema through state().
     */
    public static RestrictionMenu[] advancedMenu() {
        Resources r = WinTools.getContext().getResources();
        String[] names = r.getStringArray(R.array.restriction_names);
        String[] info = r.getStringArray(R.array.restriction_descriptions);
        RestrictionMenu[] list = new RestrictionMenu[names.length];
        for (int i = 0; i < list.length; i++)
            list[i] = new RestrictionMenu(522 + i, names[i], info[i], state(522 + i));
        return list;
    }

    @Override
    protected void onEvent(String key, long id, Intent intent) {
        switch (key) {
            case "prev_settings_value":
                // Left or back from the panel returns to the menu; from the menu it closes the screen.
                if (inPanel) {
                    inPanel = false;
                    menu.getVerticalGridView().requestFocus();
                    Metrics.back("parent_control");
                } else if (isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
                break;
            case "update_value":
                // A toggle changed: the panel's items show the new states.
                VerticalGrid list = (VerticalGrid) property.getChildFragmentManager().findFragmentById(R.id.propertyList);
                DataObjectAdapter adapter = (DataObjectAdapter) list.getAdapter();
                // Only RestrictionMenu items are refreshed and any other DataObjects keep their
                // fields. notifyChangedData then rebinds every row.
                for (DataObject o : adapter.getData())
                    if (o instanceof RestrictionMenu) ((RestrictionMenu) o).state = state(o.getId());
                adapter.notifyChangedData();
                break;
        }
    }
}
