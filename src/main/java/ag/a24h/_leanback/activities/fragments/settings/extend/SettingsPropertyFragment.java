/*
 * Shows one parental-control settings page, chosen by the numeric code given to setData: an SMS
 * prompt for the parental code (505), a PIN change prompt (513), a list of age times (530) or an
 * advanced restriction menu (514). Selecting a grid row slides the highlight frame propertyFocus
 * to that row. Clicks are passed on through action with event names that onEvent handles, but only
 * after focus() has set isFocus. Changes to parental settings first need session access from a
 * ParentControl check, or a new PIN when Users.set() is false. Metrics events are sent only while
 * the stored page equals Metrics.getCurrentPage().
 */
package ag.a24h._leanback.activities.fragments.settings.extend;

import ag.a24h.Managers.ParentControl;
import ag.a24h.R;
import ag.a24h._leanback.dialog.PasswordDialog;
import ag.a24h._leanback.dialog.callback.ParentControlCallback;
import ag.a24h.api.Device;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.settings.AgeTime;
import ag.a24h.api.models.settings.ParentalSettings;
import ag.a24h.api.models.system.property.RestrictionMenu;
import ag.a24h.common.Base24hFragment;
import ag.a24h.common.EventsActivity;
import ag.a24h.dialog.AlertImageDialog;
import ag.a24h.settings2.ParentControlFragment;
import ag.a24h.widgets.VerticalGrid;
import ag.common.data.DataObject;
import ag.common.data.DataObjectAdapter;
import ag.common.tools.GlobalVar;
import ag.counters.Metrics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

public class SettingsPropertyFragment extends Base24hFragment {
    protected static final String TAG = "SettingsPropertyFragment";

    protected VerticalGrid verticalGrid;
    /**
     * Holder of the last selected grid row, used to give focus back to that row after parental
     * dialogs close; it is null until the first selection.
     */
    protected Presenter.ViewHolder currentViewHolder;
    protected FrameLayout propertyContent;
    protected FrameLayout propertyInfo;
    /**
     * Highlight frame that is moved under the selected row; it starts transparent and fades in or
     * out in focus() and dispatchKeyEvent.
     */
    protected FrameLayout propertyFocus;

    protected TextView description;
    protected Button sendSmsButton;
    /**
     * Set to true only in focus(), when a non-empty grid takes focus; onEvent ignores every event
     * while this is false.
     */
    protected boolean isFocus = false;

    protected FrameLayout sendSMS;
    /**
     * Metrics page name saved by focus(); it stays "none" until then, and metrics events are sent
     * only while it matches the current page.
     */
    private String page = "none";
    /**
     * Code of the page that is shown, saved by setData; it picks the layout there and the branch
     * in send().
     */
    protected long currentValue = 0;
    /**
     * Last clicked grid item, either an AgeTime or a RestrictionMenu.
     */
    protected DataObject nameCurrent ;
    /**
     * Unscaled row height for the current page: 60 for age times and 80 for the advanced menu, 0
     * until one of those pages is shown. It sizes the highlight and the grid and gives the
     * highlight offset.
     */
    protected int clientHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_settings_property, container, false);

        propertyContent = mMainView.findViewById(R.id.property_content);
        propertyInfo = mMainView.findViewById(R.id.property_info);

        description = mMainView.findViewById(R.id.description);

        sendSMS = mMainView.findViewById(R.id.sendSMS);
        sendSmsButton = mMainView.findViewById(R.id.send_button);

        sendSmsButton.setOnClickListener( view -> send());
        // Consumes DPAD down, up and right presses so focus cannot leave the button in those
        // directions; left and back are not consumed here.
        sendSmsButton.setOnKeyListener((view, keyCode, keyEvent) -> keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT));
        sendSmsButton.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus && page.equals(Metrics.getCurrentPage())){
                Metrics.event("focus_parent_control_send", 0);
            }
        });

        propertyFocus = mMainView.findViewById(R.id.property_focus);

        // Hidden until focus() hands focus to a non-empty grid.
        propertyFocus.setAlpha(0);

        // init runs before setup, which wires listeners onto the grid child fragment from the
        // inflated layout.
        init();
        setup();

        return mMainView;
    }

    /**
     * On the PIN page (513) this starts the PIN change flow; on every other page it sends the
     * parental code by SMS.
     */
    protected void send(){

        // 513: change the parental PIN code
        if(currentValue == 513) {
            mMainView.setVisibility(View.GONE);

            // When access has already been granted this session, or Users.set() is false, the PIN
            // dialog opens with no check; the 10 ms post lets the current click finish first.
            if (ParentalSettings.access() || !Users.set()) {
                new Handler().postDelayed(()->changePassword(page), 10);
                return;
            }

            // This local shadows the field and keeps the metrics page as it was before the check
            // dialog opens; that value, not the field, goes to changePassword.
            String page = Metrics.getCurrentPage();
            ParentControl.parentControlCheckSettings(new ParentControlCallback() {
                @Override
                public void success() {
                    ParentalSettings.setAccess(true);
                    new Handler().postDelayed(()->changePassword(page), 10);
                }

                @Override
                public void cancel() {
                    // A cancelled check brings the panel back and returns focus to the button.
                    mMainView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(()->sendSmsButton.requestFocus(),10);
                }
            });
            return;}

        sendPassword();
    }

    /**
     * Hides the panel while the PIN change dialog is open; on success or cancel it shows the panel
     * again, returns metrics to the given page and refocuses the button after 10 ms.
     */
    protected void changePassword(String page){
        Log.i(TAG,"changePassword:");
        mMainView.setVisibility(View.GONE);
        PasswordDialog.changePinCode(new ParentControlCallback() {
            @Override
            public void success() {
                mMainView.setVisibility(View.VISIBLE);
                Metrics.back(page);
                new Handler().postDelayed(()->sendSmsButton.requestFocus(),10);
            }
            @Override
            public void cancel() {
                mMainView.setVisibility(View.VISIBLE);
                Metrics.back(page);
                new Handler().postDelayed(()->sendSmsButton.requestFocus(),10);
            }
        });
    }

    /**
     * Asks Users.parentalCode to send the code and shows the result in an AlertImageDialog, which
     * is built before the request. The send event needs the page to match, but the ok and failed
     * events are always logged.
     */
    protected void sendPassword() {
        Log.i(TAG,"sendPassword");

        if(page.equals(Metrics.getCurrentPage()))
            Metrics.event("parent_control_send",0);

        AlertImageDialog alertImageDialog = new AlertImageDialog(((EventsActivity) getActivity()));

        Users.parentalCode(new Users.SMSResult.load() {
            @Override
            public void onLoad(Users.SMSResult smsResult) {
                Metrics.event("parent_control_send_ok",0);
                // The server's result text is wrapped in a Message.Error to fill the dialog, with
                // state false for a normal, non-error display.
                alertImageDialog.setMessage(new Message(new Message.Error(smsResult.result)));
                alertImageDialog.setState(false);
                alertImageDialog.show();
            }

            @Override
            public void onError(int code, Message message) {
                Metrics.event("parent_control_send_failed",0);
                // An error with no message text shows no dialog; only the failure metric is
                // recorded.
                if ((message == null || message.error == null || message.error.message == null) )
                    return;

                alertImageDialog.setMessage(message);
                alertImageDialog.setState(true);
                alertImageDialog.show();
            }
        });

    }

    /**
     * Wires the grid's selection and click listeners; it does nothing when the child grid fragment
     * is not found.
     */
    protected void setup(){
        verticalGrid = ((VerticalGrid) this.getChildFragmentManager().findFragmentById(R.id.propertyList));
        if(verticalGrid != null){
            verticalGrid.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
                currentViewHolder = itemViewHolder;
                if(item !=null){
                    if(item instanceof DataObject){
                        DataObjectAdapter adapter=((DataObjectAdapter) verticalGrid.getAdapter());
                        // The row index comes from looking up the item's id in the adapter, and
                        // the highlight is moved to index times the scaled row height plus the
                        // offset.
                        int index= adapter.getPosition(((DataObject) item).getId());
                        // Offset is scale(50) minus the gap between the scaled row height and the
                        // view's height. With a scale of one, clientHeight 60, a view 60 high and
                        // index 2: diff = 50 - 0 = 50, so translationY = 120 + 50 = 170.
                        int diff = GlobalVar.scaleVal(50) - (GlobalVar.scaleVal(clientHeight) - itemViewHolder.view.getLayoutParams().height);
                        Log.i(TAG,"diff: " + ((GlobalVar.scaleVal(clientHeight) - itemViewHolder.view.getLayoutParams().height) /2));
                        propertyFocus.animate().translationY(GlobalVar.scaleVal(clientHeight * index) + diff).setDuration(200).start();
                        if(page != null && page.equals(Metrics.getCurrentPage()) ) {
                            // Age time rows report their minimum value; other rows report their
                            // id.
                            if(item instanceof AgeTime){
                                Metrics.event("focus_age_time", ((AgeTime) item).getMin());
                            }else {
                                Metrics.event("focus_item", ((DataObject) item).getId());
                            }
                        }
                    }
                }else{
                    // A null selection puts the highlight back at the top.
                    propertyFocus.setTranslationY(0);
                }
            });

            // AgeTime clicks go to changeTime. RestrictionMenu clicks are sent as
            // set_item_property with the item id, which onEvent matches against 522 to 524. Other
            // item types are ignored.
            verticalGrid.setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
                if(item instanceof AgeTime) {
                    nameCurrent = (AgeTime) item;
                    if(page.equals(Metrics.getCurrentPage()))
                        Metrics.event("click_age_time", ((AgeTime) nameCurrent).getMin()) ;
                    changeTime((AgeTime) nameCurrent);
                }else  if(item instanceof RestrictionMenu) {
                    nameCurrent = (RestrictionMenu) item;
                    action("set_item_property",((RestrictionMenu)item).getId(),nameCurrent);
                }
            });

        }

    }

    /**
     * With Users.set() true and access granted, the age time is applied at once, the rows refresh
     * in the callback and set_age_value is sent. Without access, a check dialog runs first. With
     * Users.set() false, a new PIN is asked for and the method is then retried. It applies
     * nameCurrent, which the click listener sets to the same item as ageTime.
     */
    protected void changeTime(AgeTime ageTime){
        if(Users.set()){
            String page = Metrics.getCurrentPage();
            if(ParentalSettings.access()){
                AgeTime.setAgeTime((AgeTime) nameCurrent,()-> ((DataObjectAdapter)verticalGrid.getAdapter()).notifyChangedData());
                action("set_age_value",ageTime.getId(),nameCurrent);
                return;
            }
            ParentControl.parentControlCheckSettings(new ParentControlCallback() {
                @Override
                public void success() {
                    // Access is kept for the session, so later changes skip the check.
                    ParentalSettings.setAccess(true);
                    new Handler().postDelayed(()->{
                        AgeTime.setAgeTime((AgeTime) nameCurrent,()-> ((DataObjectAdapter)verticalGrid.getAdapter()).notifyChangedData());
                        action("set_age_value",ageTime.getId(),nameCurrent);
                        // After applying, metrics go back to the page saved before the dialog, and
                        // focus returns to the clicked row.
                        Metrics.back(page);
                        if(currentViewHolder!=null)
                            currentViewHolder.view.requestFocus();
                    }, 10);
                }
                @Override
                public void cancel() {
                    if(currentViewHolder!=null)
                        currentViewHolder.view.requestFocus();
                }
            });
            return;
        }
        PasswordDialog.changePinCode(new ParentControlCallback() {
            @Override
            public void success() {
                // The retry goes through the Users.set() check again; if it is still false, the
                // PIN dialog opens again.
                new Handler().postDelayed(()->changeTime(ageTime), 50);
            }
            @Override
            public void cancel() {}
        });

    }

    @Override
    protected void onEvent(String event, long param, Intent data) {
        super.onEvent(event, param, data);
        if(!isFocus) return;

        Runnable update= ()->{
            ((DataObjectAdapter)verticalGrid.getAdapter()).notifyChangedData();
            action("update_value",currentValue);};

        switch (event){
            case "set_item_property":
                switch ((int)param){
                    // age restriction toggle
                    case 522:
                        boolean ageAccess = ParentalSettings.ageAgeAccess();
                        Log.i(TAG,"ageAccess: " + ageAccess);
                        ParentalSettings.ageAgeAccess(!ParentalSettings.ageAgeAccess(),update);
                        if(page.equals(Metrics.getCurrentPage())) {
                            // Reports 1 when the stored "ageAccess" preference reads false at this
                            // point.
                            Metrics.event("age_access", !GlobalVar.GlobalVars().getPrefBoolean("ageAccess")?1:0);
                        }
                        // The device settings save is called after the age and profile toggles,
                        // but not after the cinema toggle.
                        if(Device.device!=null)Device.device.updateSettingsSave(null);
                        break;
                    // profile restriction toggle
                    case 523:

                        ParentalSettings.profileAccess(!ParentalSettings.profileAccess(),update);
                        if(page.equals(Metrics.getCurrentPage())) {
                            // Reports 1 when profileAccess reads false after the toggle call.
                            Metrics.event("profile_access", !ParentalSettings.profileAccess()?1:0);
                        }
                        if(Device.device!=null)Device.device.updateSettingsSave(null);
                        break;
                    // cinema restriction toggle
                    case 524:
                        ParentalSettings.ageAccessCinema(!ParentalSettings.ageAccessCinema(),update);
                        if(page.equals(Metrics.getCurrentPage())) {
                            Metrics.event("cinema_access", !ParentalSettings.ageAccessCinema() ? 1 : 0);
                        }
                        break;
                }
                break;
            case "set_age_value":
                // The age value was already saved in changeTime, so here the rows only refresh.
                update.run();
                break;
        }
    }

    /**
     * Saves the page and registers it with Metrics only when it differs from the current page. If
     * the SMS/PIN prompt is showing, the button takes focus. Otherwise a non-empty grid takes
     * focus at row 0, sets isFocus and fades in the highlight. Failing both, it defers to the base
     * focus().
     */
    public boolean focus(String page) {
        if(!page.equals(Metrics.getCurrentPage())){
            this.page = page;
            Metrics.pageIndex(page);
        }
        if(sendSMS.getVisibility() == View.VISIBLE){
            sendSmsButton.requestFocus();
            return true;}

        if(verticalGrid != null && verticalGrid.getAdapter()!=null && verticalGrid.getAdapter().size()>0 ){
            verticalGrid.getVerticalGridView().requestFocus();
            verticalGrid.getVerticalGridView().setSelectedPosition(0);
            isFocus = true;
            propertyFocus.animate().alpha(1).setDuration(200).start();
            return true;
        }
        else return super.focus();
    }

    /**
     * On key down, right is swallowed so focus stays in the panel. Left or back leaves the panel:
     * it sends prev_settings_value with the page code, fades out the highlight and, once the 200
     * ms fade ends, resets the selection to row 0. Other keys go to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            res = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || GlobalVar.isBack(event)) {
                res = true;
                action("prev_settings_value",currentValue);
                propertyFocus.animate().alpha(0).setDuration(200).start();
                new Handler().postDelayed(()->verticalGrid.setSelectedPosition(0),200);
            }
        }
        if (res || super.dispatchKeyEvent(event))
            return true;
        return false;
    }

    /**
     * Builds the page for the given code and returns early if the grid does not exist yet. The
     * grid is set transparent and fades in over 10 ms; a RestrictionMenu name shows its
     * description text.
     */
    public void setData(long value,  DataObject name){
        if(verticalGrid == null)  return;
        currentValue = value;
        Log.i(TAG,"setData:"+value);
        verticalGrid.getVerticalGridView().setAlpha(0);
        verticalGrid.getVerticalGridView().animate().setDuration(10).alpha(1).start();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) propertyContent.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsVertical = (FrameLayout.LayoutParams) verticalGrid.getVerticalGridView().getLayoutParams();
        if(name instanceof RestrictionMenu){
            RestrictionMenu restrictionMenu = (RestrictionMenu) name;
            description.setText(restrictionMenu.description);
            propertyInfo.setVisibility(View.VISIBLE);
        }else{
            propertyInfo.setVisibility(View.GONE);
        }
        Log.i(TAG,"setData: " + currentValue);
        switch ((int)currentValue){
            // send the parental code by SMS to the user's phone
            case 505:
                TextView exit_question = mMainView.findViewById(R.id.exit_question);
                // The user's phone is formatted with the resource mask, passing '0'; an empty
                // string is used when there is no user.
                String numberPhone = GlobalVar.maskedText( getString(R.string.phone_mask_text),Users.user==null?"":Users.user.phone,'0');
                String text = getString(R.string.send_SMS, numberPhone);
                exit_question.setText(text);
                sendSmsButton.setText(android.R.string.ok);
                sendSMS.setVisibility(View.VISIBLE);
                break;
            // age time list
            case 530:
                propertyInfo.setVisibility(View.GONE);
                sendSMS.setVisibility(View.GONE);
                clientHeight = 60;
                propertyFocus.getLayoutParams().width= GlobalVar.scaleVal(320);
                FrameLayout.LayoutParams ageFocusParams = (FrameLayout.LayoutParams) propertyFocus.getLayoutParams();
                ageFocusParams.width= GlobalVar.scaleVal(320);
                ageFocusParams.height= GlobalVar.scaleVal(clientHeight);
                propertyFocus.setLayoutParams(ageFocusParams);
                ((DataObjectAdapter)verticalGrid.getAdapter()).setData(AgeTime.getList());
                // Grid height is the row count times 60, scaled; for example, 5 age times give
                // scale(300).
                layoutParamsVertical.height = GlobalVar.scaleVal(verticalGrid.getAdapter().size() * 60);
                verticalGrid.getVerticalGridView().setAlpha(1);
                break;
            // PIN code change
            case 513:
                ((DataObjectAdapter)verticalGrid.getAdapter()).setData(new DataObject[0]);

                TextView exit_question_password = mMainView.findViewById(R.id.exit_question);
                exit_question_password.setText(getString(R.string.send_SMS_password));
                sendSmsButton.setText(R.string.bt_pinkode);

                sendSMS.setVisibility(View.VISIBLE);
                break;
            // advanced restriction menu
            case 514:
                sendSMS.setVisibility(View.GONE);
                clientHeight = 80;
                FrameLayout.LayoutParams advancedFocusParams = (FrameLayout.LayoutParams) propertyFocus.getLayoutParams();
                advancedFocusParams.width= GlobalVar.scaleVal(484);
                advancedFocusParams.height= GlobalVar.scaleVal(clientHeight);
                propertyFocus.setLayoutParams(advancedFocusParams);
                verticalGrid.setSelectedPosition(0);
                // The advanced menu is loaded only when this preference is true; otherwise the
                // adapter keeps whatever data it already had.
                if (GlobalVar.GlobalVars().getPrefBoolean("settings_restrictions_parent_controls", false)) {
                    RestrictionMenu[] menu = ParentControlFragment.advancedMenu();
                    ((DataObjectAdapter) verticalGrid.getAdapter()).setData(menu);
                }
                // Height uses the 80 row height; for example, 4 items give scale(320).
                layoutParamsVertical.height = GlobalVar.scaleVal(clientHeight * verticalGrid.getAdapter().size() );
                break;
            // Unknown codes hide the prompt and empty the grid, and leave the grid height
            // unchanged.
            default:
                sendSMS.setVisibility(View.GONE);
                ((DataObjectAdapter)verticalGrid.getAdapter()).setData(new DataObject[0]);
                break;
        }


       // The highlight height is reset for every page; on pages that do not set clientHeight, the
       // last value set is used, which is 0 at first.
       propertyFocus.getLayoutParams().height= GlobalVar.scaleVal(clientHeight);

        layoutParamsVertical.gravity = Gravity.CENTER;
        verticalGrid.getVerticalGridView().setLayoutParams(layoutParamsVertical);
        // The content area is the grid height plus scale(100); for example, 5 age rows give
        // scale(300) + scale(100).
        layoutParams.height = layoutParamsVertical.height + GlobalVar.scaleVal(100);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        propertyContent.setLayoutParams(layoutParams);

    }

}
