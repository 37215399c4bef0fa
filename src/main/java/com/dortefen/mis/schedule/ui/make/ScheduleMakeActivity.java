/*
 * Runs the screen that creates a new schedule entry or edits an existing one, keeping the draft in
 * MakeScheduleViewModel and redrawing the views from the MakeScheduleExt objects it publishes.
 * onCreate binds the views, gets the view model, subscribes handleActionEvent to its schedule data
 * and then calls initViewModel with the launching intent. Each published object carries an action,
 * and handleActionEvent either binds the whole form, shows a toast, dialog or bottom sheet, or
 * finishes with a result. Most of those branches then rewrite the action to ACTION_REFRESH_UI, so
 * a later delivery of the same object only re-binds the form. Reminders, repeat, attendees,
 * publicity, book, remark, time and meeting room are edited on other screens opened through Router
 * with the request codes below, and onActivityResult feeds their results back into the view model.
 * Group state (groupId, isOpenFlag, groupDeleteFlag, groupAttendee) is shared between
 * bindSchedule, the attendee picker launch and its result.
 */
package com.dortefen.mis.schedule.ui.make;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.job.remind.RemindEnum;
import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mis.schedule.model.BookPublicityEnum;
import com.dortefen.mis.schedule.model.ConfOfficeBean;
import com.dortefen.mis.schedule.model.MakeScheduleExt;
import com.dortefen.mis.schedule.model.TimePeriod;
import com.dortefen.mis.schedule.model.book.ScheduleBook;
import com.dortefen.mis.schedule.util.KeyBordUtil;
import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mis.schedule.util.TopicInputFilter;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus;
import com.dortefen.mis.schedule.view.AutoTextView;
import com.dortefen.mis.schedule.view.LoadingLayout;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.SimpleTextWatcher;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;
import com.dortefen.mobile.router_base.addressbook.IContact;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.devilsen.sheet.bottom.listsheet.ListBottomSheet;

/**
 * 新建日程界面
 */
@Route(path = "mis://schedule/createSchedule")
public class ScheduleMakeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AttendeeListView.OnHeaderMoreItemListener {
    /**
     * 日程提醒
     */
    public static final int requestRemindTime = 256;
    /**
     * 日程重复
     */
    public static final int requestRepeat = 257;
    /**
     * 日程参与人
     */
    public static final int requestAttendee = 258;
    /**
     * onActivityResult handles this code in the same branch as requestAttendee. The only
     * difference is that the group entry is not put back into the returned list.
     */
    public static final int requestAttendeeAdd = 259;
    /**
     * 日程公开
     */
    public static final int requestPublicity = 260;
    /**
     * 日程日历本
     */
    public static final int requestBook = 261;
    /**
     * 日程备注
     */
    public static final int requestRemark = 262;
    public static final int requestUnused = 263;
    /**
     * 编辑时间
     */
    public static final int requestEditTime = 264;
    /**
     * 会议室
     */
    public static final int requestMeetingRoom = 265;
    /**
     * View references are looked up once in onCreate and used by the bind and show helpers. Any
     * helper that runs before onCreate has assigned them would fail on a null reference.
     */
    private EditText topicEdit;
    private AutoTextView startTopText;
    private AutoTextView startBottomText;
    private AutoTextView endTopText;
    private AutoTextView endBottomText;
    private AttendeeListView attendeeList;
    private Switch alldaySwitch;
    private TextView remindText;

    /**
     * Each optional section has a layout that shows its value and an "add" button. The set*Visible
     * helpers keep exactly one of the pair visible.
     */
    private View meetingLayout;
    private View locationLayout;
    private View remindLayout;
    private View repeatLayout;
    private View remarkLayout;
    /* 底部添加日程按钮父布局 */
    private View bottomLayout;
    private Button placeholderButton;
    private Button remindButton;
    private Button meetingButton;
    private Button locationButton;
    private Button repeatButton;
    private Button remarkButton;
    /**
     * Tapping one of these icons hides its section and resets the matching value in the view
     * model. The routing is in onClick.
     */
    private ImageView removeRemindIcon;
    private ImageView removeMeetingIcon;
    private ImageView removeLocationIcon;
    private ImageView removeRepeatIcon;
    private ImageView removeRemarkIcon;

    private TextView locationText;
    private TextView repeatText;
    private TextView meetingNameView;
    private TextView remarkView;

    private LoadingLayout bookLoadingLayout;
    private TextView bookNameView;
    private TextView publicityView;
    private TextView meetingErrorView;

    /**
     * The picker is created on first use and then reused. showTimePicker passes it the view model
     * each time it is shown.
     */
    private ScheduleTimePicker timePicker;

    /**
     * Created in onCreate before subscribe() and initViewModel, and dereferenced by every handler
     * in this screen.
     */
    private MakeScheduleViewModel viewModel;
    private ListBottomSheet bottomSheet;

    /**
     * Starts as "-1" and is replaced by the "isOpen" extra of the attendee picker result. When it
     * equals "1", the group handling in onActivityResult and OnMoreItemClickListener is skipped.
     */
    private String isOpenFlag = "-1";
    /**
     * groupTargetSource and groupId are assigned in bindSchedule when the published data carries a
     * group id. They are passed on to the attendee list together with the participants.
     */
    private int groupTargetSource = -1;
    private String groupId;
    /**
     * Replaced by the "groupDel" extra of the picker result. Group mode in onActivityResult is
     * kept only while it is still "-1", and nothing in this class sets it back.
     */
    private String groupDeleteFlag = "-1";
    /**
     * A pseudo-attendee that stands for the group, built in bindSchedule. It is reinserted after
     * the initiator when the picker returns for requestAttendee.
     */
    private AttendeeModel groupAttendee;
    private View bookLayout;
    /**
     * Time of the last accepted tap on the done button. onClick compares it against an 800 ms
     * window before posting.
     */
    private long lastDoneClickTime = 0L;

    /**
     * Offered when booking the meeting room fails. Confirming marks the room with meeting type "0"
     * and posts the schedule again. Cancelling leaves the draft unsaved and the screen open.
     */
    private void showMeetingFailedDialog(String msg) {
        new SimpleDialog.Builder(this)
                .setTitle("会议室预定失败")
                .setMessage(msg)
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String id, Object data) {
                        // Type "0" is the value setMeetingRoom treats as an error, so after the
                        // repost the room is shown with the error view.
                        viewModel.setMeetingType("0");
                        viewModel.postSchedule();
                    }

                    @Override
                    public void onNegativeButton(String id, Object data) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Asks before switching to all-day while a meeting room is attached. Cancelling unchecks the
     * switch, and that change fires onCheckedChanged again with false.
     */
    private void showAllDayChangeDialog() {
        String msg = getString(R.string.schedule_meeting_date_change, viewModel.getMeetingRoomName(), viewModel.getMeetingRoomName());
        new SimpleDialog.Builder(this)
                .setTitle("确认修改日程时间？")
                .setMessage(msg)
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onNegativeButton(String id, Object data) {
                        alldaySwitch.setChecked(false);
                    }

                    @Override
                    public void onPositiveButton(String id, Object data) {
                        // Confirming applies all-day and marks the room with type "0" instead of
                        // removing it.
                        viewModel.setScheduleAllDay(true);
                        viewModel.setMeetingType("0");
                    }
                }).create().show();
    }


    /**
     * The chosen repeat rule travels through setData, so the positive callback reads it back from
     * the data argument and not from the outer parameter.
     */
    private void showRepeatChangeDialog(RepeatEnum re) {
        String msg = getString(R.string.schedule_meeting_repeat_change, viewModel.getMeetingRoomName(), viewModel.getMeetingRoomName());
        new SimpleDialog.Builder(this)
                .setTitle("确认修改日程重复条件？")
                .setMessage(msg)
                .setData(re)
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String id, Object data) {
                        RepeatEnum re = (RepeatEnum) data;
                        // A null rule still marks the room with type "0", but the repeat setting
                        // and its visibility stay as they were.
                        if (re != null) {
                            viewModel.setRepeat(re);
                            setRepeatVisible(re.type != RepeatEnum.REPEAT_NONE);
                        }
                        viewModel.setMeetingType("0");
                    }

                    @Override
                    public void onNegativeButton(String id, Object data) {

                    }
                }).create().show();
    }

    /**
     * Asks before moving the schedule time while a meeting room is attached. The map holds the new
     * times under the keys "startTime" and "endTime".
     */
    @SuppressWarnings("unchecked")
    private void showTimeChangeDialog(HashMap<String, Date> times) {
        String msg = getString(R.string.schedule_meeting_date_change, viewModel.getMeetingRoomName(), viewModel.getMeetingRoomName());
        new SimpleDialog.Builder(this)
                .setTitle("确认修改日程时间？")
                .setMessage(msg)
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setData(times)
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String id, Object data) {
                        // The error view is shown at once, before the view model applies the new
                        // times.
                        setMeetingErrorVisible(true);
                        viewModel.setMeetingType("0");
                        HashMap<String, Date> times = (HashMap<String, Date>) data;
                        viewModel.editScheduleTimeDone(times.get("startTime"), times.get("endTime"));
                    }

                    @Override
                    public void onNegativeButton(String id, Object data) {

                    }
                }).create().show();
    }

    private void setMeetingErrorVisible(boolean visible) {
        meetingErrorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the location row and hides its add button, or the reverse. The text is not touched
     * here. setLocation handles both together.
     */
    private void setLocationVisible(boolean visible) {
        locationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        locationButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * When the view model says meetings are not shown, this does nothing. The meeting layout and
     * button then keep their layout defaults.
     */
    private void setMeetingVisible(boolean visible) {
        if (viewModel.showMeeting()) {
            meetingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            meetingButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    private void setRemarkVisible(boolean visible) {
        remarkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        remarkButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void setRemindVisible(boolean visible) {
        remindLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        remindButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void setRepeatVisible(boolean visible) {
        repeatLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        repeatButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the draft keeps its previous
        // values.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == requestRemindTime) {
                // The selected reminders are stored in the view model first and then rendered.
                // showRemind iterates the list, so a result without this extra would fail there.
                ArrayList<TimePeriod> remindTime = data.getParcelableArrayListExtra("bundle_key_time_selected");
                viewModel.setRemindTime(remindTime);
                showRemind(remindTime);
            } else if (requestCode == requestAttendeeAdd || requestCode == requestAttendee) {

                // The extra is read as a raw list and passed as List<IContact>. Every element must
                // implement IContact, or the loop in buildAttendeeModels throws
                // ClassCastException.
                ArrayList selectContact = data.getParcelableArrayListExtra("select_contact");
                ArrayList<AttendeeModel> attendeeModelList = buildAttendeeModels(selectContact);
                if (data.hasExtra("isOpen")) {
                    isOpenFlag = data.getStringExtra("isOpen");
                }
                if (data.hasExtra("groupDel")) {
                    groupDeleteFlag = data.getStringExtra("groupDel");
                }

                // Group mode needs three things: the view model has a group id, isOpenFlag is not
                // "1", and groupDeleteFlag is still "-1". In group mode the attendee view keeps
                // the group id and source. Otherwise the group id is cleared and only the plain
                // list is shown.
                if (viewModel.getGroupId() != null && !TextUtils.equals(isOpenFlag, "1") && TextUtils.equals(groupDeleteFlag, "-1")) {
                    if (requestCode == requestAttendee) {
                        if (groupAttendee != null) {
                            // The group entry goes in at index 1, directly after the initiator
                            // that buildAttendeeModels puts at index 0. This only happens for
                            // requestAttendee, because OnMoreItemClickListener removed the group
                            // before opening the picker. With no selected book the list is empty,
                            // and the group goes in first.
                            attendeeModelList.add(Math.min(1, attendeeModelList.size()), groupAttendee);
                        }
                    }
                    viewModel.setScheduleAttendee(attendeeModelList);
                    attendeeList.setIsOpen(isOpenFlag);
                    attendeeList.setAttendeeData(attendeeModelList, groupId, groupTargetSource);
                } else {
                    viewModel.setScheduleAttendee(attendeeModelList);
                    attendeeList.setIsOpen(isOpenFlag);
                    attendeeList.clearGroupId();
                    attendeeList.setAttendeeData(attendeeModelList);
                }

            } else if (requestCode == requestRepeat) {
                // This goes through setRepeatChange, not setRepeat. The repeat row is not updated
                // here.
                RepeatEnum repeatEnum = data.getParcelableExtra("bundle_key_repeat_selected");
                viewModel.setRepeatChange(repeatEnum);
            } else if (requestCode == requestPublicity) {
                // When the extra is missing, the value of BookPublicityEnum.BUSY is used.
                int publicLimit = data.getIntExtra("authorityLimit", BookPublicityEnum.BUSY.getValue());
                viewModel.setPublicLimit(publicLimit);
            } else if (requestCode == requestBook) {
                ScheduleBook scheduleBook = data.getParcelableExtra("selectBook");
                applyOwnBook(scheduleBook);
            } else if (requestCode == requestRemark) {
                String remark = data.getStringExtra("scheduleDesc");
                viewModel.setScheduleRemark(remark);
                // An empty remark clears the view model and hides the row, but the old text stays
                // in remarkView.
                if (!TextUtils.isEmpty(remark)) {
                    remarkView.setText(remark);
                }
                setRemarkVisible(!TextUtils.isEmpty(remark));
            } else if (requestCode == requestEditTime) {
                // Missing extras default to 0, which becomes the epoch Date.
                long startTime = data.getLongExtra("startTime", 0);
                long endTime = data.getLongExtra("endTime", 0);
                viewModel.editScheduleTime(new Date(startTime), new Date(endTime));
            } else if (requestCode == requestMeetingRoom) {
                // Builds the room bean from the picker extras and sets the owner from the selected
                // book when there is one. The display name joins two extras, so address "F3" and
                // room "A" give "F3-A". A missing extra shows as "null" in that text.
                ConfOfficeBean confOfficeBean = new ConfOfficeBean();
                if (viewModel.getSelectBook() != null) {
                    confOfficeBean.setCurrentOaName(viewModel.getSelectBook().ownerOaName);
                    confOfficeBean.setCurrentUserId(viewModel.getSelectBook().ownerId);
                }
                confOfficeBean.setMeetLockId(data.getStringExtra("roomLockedId"));
                confOfficeBean.setMeetingType(data.getStringExtra("roomType"));
                confOfficeBean.setMeetingId(data.getStringExtra("roomId"));
                confOfficeBean.setMeetingName(data.getStringExtra("roomAddress") + "-" + data.getStringExtra("roomName"));
                viewModel.addMeetingRoom(confOfficeBean);
            }
        }
    }

    /**
     * changeOwner is called with the new book before setOwnBook stores it.
     */
    private void applyOwnBook(ScheduleBook scheduleBook) {
        viewModel.changeOwner(scheduleBook);
        viewModel.setOwnBook(scheduleBook);
    }

    /**
     * One timestamp is shared by every click routed through onClick, so a tap on any control
     * blocks taps on all the others for a second.
     */
    long lastDebounceTime = 0;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, and does not
     * move the timestamp. Example: accepted at 5000, a tap at 5600 is rejected, and a tap at 6100
     * (1100 ms later) is accepted and becomes the new reference.
     */
    private boolean isDoubleClick() {
        boolean flag;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastDebounceTime) < 1000) {
            flag = true;
        } else {
            lastDebounceTime = curClickTime;
            flag = false;
        }
        return flag;
    }


    /**
     * The contact whose id equals the selected book's owner id gets role 1 and goes to index 0.
     * Everyone else gets role 2 and is appended in order. With no selected book, no contact is
     * added and the list comes back empty. If several contacts match, the last one ends up first.
     */
    private ArrayList<AttendeeModel> buildAttendeeModels(List<IContact> attendeeModelList) {
        ArrayList<AttendeeModel> list = new ArrayList<>();
        AttendeeModel model;
        //保证发起人放在第一位
        for (IContact contact : attendeeModelList) {
            model = new AttendeeModel(contact);
            if (viewModel.getSelectBook() != null) {
                //如果是发起人
                if (TextUtils.equals(viewModel.getSelectBook().ownerId, contact.getId())) {
                    model.userRole = 1;
                    list.add(0, model);
                } else {
                    model.userRole = 2;
                    list.add(model);
                }
            }
        }
        return list;
    }

    @Override
    public void OnMoreItemClickListener() {
        // The stored user tag is wrapped in brackets to form the JSON array passed as lockedJson,
        // and capacity is fixed at 500, the same limit onClick checks before saving.
        String userTag = SpHelper.getInstance().getString("userTag");

        Bundle extras = new Bundle();
        extras.putInt("capacity", 500);
        extras.putString("lockedJson", "[" + userTag + "]");
        // The view model's attendees are copied into a new list, so removing the group entry below
        // does not change the view model's own list.
        ArrayList<AttendeeModel> attendeeModels = new ArrayList<>(viewModel.getAttendeeList());

        // The group pseudo-attendee is removed before the picker opens, unless isOpenFlag is "1".
        // Only the first entry with the group id is removed. It is added back in onActivityResult
        // for requestAttendee.
        if (groupId != null && !TextUtils.equals(isOpenFlag, "1")) {
            for (int i = 0; i < attendeeModels.size(); i++) {
                if (TextUtils.equals(attendeeModels.get(i).getId(), groupId)) {
                    attendeeModels.remove(i);
                    break;
                }
            }
        }
        extras.putParcelableArrayList("select_contact", attendeeModels);
        extras.putBoolean("isFromSchedule", true);


        Router.build("/im/batchSelectActivity")
                .with(extras)
                .requestCode(requestAttendee)
                .go(ScheduleMakeActivity.this);
    }




    /**
     * Also fires when bindSchedule or the all-day dialog sets the switch in code, so every such
     * change reaches setScheduleAllDayChange too.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.schedule_sb_allday) {
            viewModel.setScheduleAllDayChange(isChecked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and setContentView, so it is in place when
        // the layout is inflated.
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_make);

        ActivityUtils.initToolbar(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.schedule_make_title);
        }
        topicEdit = findViewById(R.id.schedule_et_topic);
        topicEdit.setFilters(new InputFilter[]{new TopicInputFilter()});
        // Every edit of the topic is pushed to the view model. When bindSchedule sets the text,
        // this fires too and writes the same topic back.
        topicEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                viewModel.setScheduleTopic(s.toString());
            }
        });
        startTopText = findViewById(R.id.schedule_id_start_top);
        startBottomText = findViewById(R.id.schedule_id_start_bottom);
        endTopText = findViewById(R.id.schedule_id_end_top);
        endBottomText = findViewById(R.id.schedule_id_end_bottom);
        // If the font asset cannot be loaded, the exception is only printed and both date texts
        // keep their default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "don58-Regular.ttf");
            startTopText.setTypeface(typeface);
            endTopText.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attendeeList = new AttendeeListView(findViewById(R.id.schedule_attendee_layout));
        attendeeList.setOnHeaderMoreItemClickListener(this);
        alldaySwitch = findViewById(R.id.schedule_sb_allday);
        alldaySwitch.setOnCheckedChangeListener(this);

        remindText = findViewById(R.id.schedule_tv_remind);
        locationText = findViewById(R.id.schedule_location);
        repeatText = findViewById(R.id.schedule_tv_repeat);
        remarkView = findViewById(R.id.schedule_et_remark);
        meetingNameView = findViewById(R.id.schedule_meeting);
        // Every change, including setLocation clearing the text to "", is written to the view
        // model. clearLocation writes null directly instead.
        locationText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setLocation(s.toString());
            }
        });

        bookLoadingLayout = findViewById(R.id.schedule_own_book_error);
        bookNameView = findViewById(R.id.schedule_tv_book);
        bookLoadingLayout.setOnClickListener(this);
        meetingErrorView = findViewById(R.id.schedule_meeting_error);
        publicityView = findViewById(R.id.schedule_tv_open);
        meetingLayout = findViewById(R.id.schedule_meeting_layout);
        locationLayout = findViewById(R.id.schedule_location_layout);
        remindLayout = findViewById(R.id.schedule_remind_layout);
        repeatLayout = findViewById(R.id.schedule_repeat_layout);
        remarkLayout = findViewById(R.id.schedule_make_remark_layout);
        bottomLayout = findViewById(R.id.layout_schedule_make_bottom_btn);
        remindButton = findViewById(R.id.btn_schedule_remind);
        meetingButton = findViewById(R.id.btn_schedule_meeting);
        locationButton = findViewById(R.id.btn_schedule_location);
        repeatButton = findViewById(R.id.btn_schedule_repeat);
        remarkButton = findViewById(R.id.btn_schedule_remark);

        removeRemindIcon = findViewById(R.id.iv_schedule_remove_remind);
        removeMeetingIcon = findViewById(R.id.iv_schedule_remove_meeting);
        removeLocationIcon = findViewById(R.id.iv_schedule_remove_location);
        removeRepeatIcon = findViewById(R.id.iv_schedule_remove_repeat);
        removeRemarkIcon = findViewById(R.id.iv_schedule_remove_remark);

        bookLayout = findViewById(R.id.schedule_book);
        remindButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        meetingButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        removeRemindIcon.setOnClickListener(this);
        removeMeetingIcon.setOnClickListener(this);
        removeLocationIcon.setOnClickListener(this);
        removeRepeatIcon.setOnClickListener(this);
        removeRemarkIcon.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        meetingLayout.setOnClickListener(this);
        // The view model has to be assigned before subscribe() and initViewModel, and before any
        // text change can reach the watchers above.
        viewModel = new ViewModelProvider(this).get(MakeScheduleViewModel.class);

        // The observer is registered before initViewModel runs, so data published during
        // initialisation reaches handleActionEvent.
        subscribe();

        viewModel.initViewModel(this, getIntent());

    }

    @Override
    protected void onDestroy() {
        // This runs on every destroy, including after a successful save and on a plain back, but
        // not on a configuration change: the view model stays, and with it the room and its lock.
        if (!isChangingConfigurations()) {
            releaseMeetingRoom();
        }
        hideKeyboard();
        super.onDestroy();
    }

    /**
     * Empty or null hides the location row and clears its text, and the cleared text reaches the
     * view model through the watcher.
     */
    private void setLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            locationText.setText("");
            setLocationVisible(false);
        } else {
            setLocationVisible(true);
            locationText.setText(location);
        }
    }

    /**
     * Only the first room is shown. Its meeting type "0" turns on the error view, and an empty or
     * null list hides the section.
     */
    private void setMeetingRoom(ArrayList<ConfOfficeBean> confOfficeBeans) {
        if (viewModel.showMeeting()) {
            if (confOfficeBeans == null || confOfficeBeans.size() == 0) {
                meetingNameView.setText("");
                setMeetingVisible(false);
            } else {
                setMeetingVisible(true);
                ConfOfficeBean bean = confOfficeBeans.get(0);
                meetingNameView.setText(bean.getMeetingName());
                setMeetingErrorVisible(TextUtils.equals(bean.getMeetingType(), "0"));
            }
        }
    }


    private void clearLocation() {
        viewModel.setLocation(null);
    }

    private void clearMeetingRoom() {
        viewModel.removeMeetingRoom();
    }

    private void releaseMeetingRoom() {
        viewModel.releaseMeeting();
    }


    private void clearRemark() {
        viewModel.setScheduleRemark("");
    }

    /**
     * Reminders are reset to one NO_REMIND entry, not to an empty list. showRemind treats both the
     * same and hides the row.
     */
    private void clearRemind() {
        ArrayList<TimePeriod> timePeriods = new ArrayList<>();
        timePeriods.add(new TimePeriod(new RemindEnum(RemindEnum.NO_REMIND)));
        viewModel.setRemindTime(timePeriods);
    }

    private void clearRepeat() {
        viewModel.setRepeat(new RepeatEnum(RepeatEnum.REPEAT_NONE));
    }

    /**
     * Dispatches on ext.action. Branches that show one-off feedback (toast, sheet, dialog) or run
     * a follow-up rewrite the action to ACTION_REFRESH_UI, so a later delivery of the same object
     * only re-binds the form.
     */
    private void handleActionEvent(MakeScheduleExt ext) {
        int action = ext.action;
        if (action == MakeScheduleExt.ACTION_EDIT_DONE) {
            // For an edit, data holds the schedule id. It goes back as the activity result,
            // together with the owner of the default book when there is one.
            String scheduleId = (String) ext.data;
            Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
            ScheduleEventBus.getInstance().post("EDIT_SCHEDULE", scheduleId);
            Intent intent = new Intent();
            intent.putExtra(AppConstants.KEY_ID, scheduleId);
            if (ext.defaultBook != null) {
                intent.putExtra(AppConstants.KEY_CURRENT_OWNER_ID, ext.defaultBook.ownerId);
                intent.putExtra(AppConstants.KEY_CURRENT_OWNER_NAME, ext.defaultBook.ownerRealname);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (action == MakeScheduleExt.ACTION_CREATE_SUCCESS) {
            ScheduleEventBus.getInstance().post("CREATE_SCHEDULE", ext.scheduleId);
            Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show();
            // When the schedule belongs to a group, the screen stays open and shows the share
            // dialog. Choosing "1" asks the view model for share info and does not finish here.
            // Choosing "-1" dismisses the dialog and finishes.
            if (viewModel.getGroupId() != null) {
                GroupShareDialog groupShareDialog = new GroupShareDialog(ScheduleMakeActivity.this, R.style.ScheduleDialog);
                groupShareDialog.show();
                groupShareDialog.setGroupShareOnclickListener(groupSelected -> {
                    if (TextUtils.equals(groupSelected, "1")) {
                        if (viewModel.getGroupId() != null) {
                            viewModel.GetShareInfo(ext.scheduleId);
                        } else {
                            finish();
                        }
                    } else if (TextUtils.equals(groupSelected, "-1")) {
                        groupShareDialog.dismiss();
                        finish();
                    }
                });

            } else {
                finish();
            }
        } else if (action == MakeScheduleExt.ACTION_CHECK_PARAM) {
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
            Toast.makeText(this, (String) ext.data, Toast.LENGTH_SHORT).show();
        } else if (action == MakeScheduleExt.ACTION_EDIT_TYPE) {
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
            showEditSheet();
        } else if (action == MakeScheduleExt.ACTION_INIT_DATA) {
            // Initial data is bound and then marked as a refresh. Later deliveries of the same
            // object go through the ACTION_REFRESH_UI branch.
            bindSchedule(ext);
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
        } else if (action == MakeScheduleExt.ACTION_REFRESH_UI) {
            bindSchedule(ext);
        } else if (action == MakeScheduleExt.ACTION_MEETING_TIME_CHANGE) {
            // data is expected to be the map of new start and end times. Without a meeting room,
            // the times are applied at once with no confirmation.
            @SuppressWarnings("unchecked")
            HashMap<String, Date> times = (HashMap<String, Date>) ext.data;
            if (viewModel.hasMeeting()) {
                showTimeChangeDialog(times);
            } else {
                viewModel.editScheduleTimeDone(times.get("startTime"), times.get("endTime"));
            }
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
        } else if (action == MakeScheduleExt.ACTION_MEETING_ALL_DAY) {
            if (viewModel.hasMeeting()) {
                showAllDayChangeDialog();
            } else {
                viewModel.setScheduleAllDay(true);
            }
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
        } else if (action == MakeScheduleExt.ACTION_MEETING_REPEAT) {
            // With a meeting room, the user confirms before the rule changes. Without one, a
            // non-null rule is applied at once and the repeat row follows it.
            if (viewModel.hasMeeting()) {
                RepeatEnum repeat = (RepeatEnum) ext.data;
                showRepeatChangeDialog(repeat);
            } else {
                RepeatEnum re = (RepeatEnum) ext.data;
                if (re != null) {
                    viewModel.setRepeat(re);
                    setRepeatVisible(re.type != RepeatEnum.REPEAT_NONE);
                }
            }
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
        } else if (action == MakeScheduleExt.ACTION_MEETING_ERROR) {
            ext.action = MakeScheduleExt.ACTION_REFRESH_UI;
            String msg = (String) ext.data;
            showMeetingFailedDialog(msg);
        }
    }

    /**
     * Copies every field of the published draft into the views. A type of 2 means all-day, both
     * for the switch and for the attendee list's time range. ext.repeat and ext.reminds are
     * dereferenced, so both must be non-null. Setting the switch here fires onCheckedChanged.
     */
    private void bindSchedule(MakeScheduleExt ext) {

        topicEdit.setText(ext.topic);
        alldaySwitch.setChecked(ext.type == 2);
        startTopText.setText(viewModel.getDateForTime(ext.startTime));
        startBottomText.setText(viewModel.getWeeksForTime(ext.startTime));
        endTopText.setText(viewModel.getDateForTime(ext.endTime));
        endBottomText.setText(viewModel.getWeeksForTime(ext.endTime));
        attendeeList.setTime(ext.startTime, ext.endTime, ext.type == 2);
        if (ext.groupId != null) {
            groupAttendee = buildGroupAttendee(ext);
            attendeeList.setIsOpen(isOpenFlag);
            // groupId and groupTargetSource are assigned inline from ext while being passed on.
            // The picker launch and its result later read these fields.
            attendeeList.setAttendeeData(ext.participantList, (groupId = ext.groupId), (groupTargetSource = ext.targetSource));
        } else {
            attendeeList.setAttendeeData(ext.participantList);
        }
        attendeeList.isRepeat(ext.repeat.type);
        if (!TextUtils.isEmpty(ext.scheduleId)) {
            attendeeList.isEdit(ext.scheduleId);
        }
        setMeetingRoom(ext.confOffice);
        showRemark(ext.description);
        showRemind(ext.reminds);
        showRepeat(ext.repeat);
        showBook(ext.defaultBook);
        showPublicity(ext.authorityLimit);
        // An empty schedule id means a new schedule, which picks the "make" title. Any id switches
        // to the "edit" title.
        updateTitle(TextUtils.isEmpty(ext.scheduleId));
        setLocation(ext.meetingRoom);
    }

    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new ScheduleTimePicker(this);
        }
        timePicker.show(viewModel);
    }

    /**
     * The menu changes with the start time: one resource when the start is already in the past,
     * another otherwise. The chosen item goes to handleEditMenuItem.
     */
    private void showEditSheet() {
        ListBottomSheet.Builder sheetBuilder = new ListBottomSheet.Builder(this)
                .listener(this::handleEditMenuItem);
        if (viewModel.isStartTimeBeforeNow()) {
            sheetBuilder.sheet(R.menu.schedule_bottom_after_change);
        } else {
            sheetBuilder.sheet(R.menu.schedule_bottom_change);
        }
        bottomSheet = sheetBuilder.build();
        bottomSheet.show(getSupportFragmentManager(), "showEditSchedule");
    }

    /**
     * The keyboard is hidden only while the input method manager reports it is active, and
     * topicEdit supplies the window token.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (inputMethodManager.isActive()) {
            KeyboardUtils.hideSoftInput(this, topicEdit);
        }
    }


    /**
     * Hides the keyboard on every finish path, including the ones called from handleActionEvent.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    private void subscribe() {
        viewModel.getScheduleDate().observe(this, this::handleActionEvent);
    }

    private void showRemark(String s) {
        remarkView.setText(s);
        setRemarkVisible(!TextUtils.isEmpty(s));
    }


    /**
     * Each period is followed by the full-width comma. When the result is longer than three
     * characters, the last character (the trailing comma) is cut off and the text is shown.
     * Otherwise remindText keeps its previous text.
     */
    private void showRemind(ArrayList<TimePeriod> timePeriods) {
        StringBuilder builder = new StringBuilder();
        for (TimePeriod timePeriod : timePeriods) {
            builder.append(timePeriod.period);
            builder.append("，");
        }
        if (builder.length() > 3) {
            remindText.setText(builder.substring(0, builder.length() - 1));
        }
        // The row is hidden when there are no reminders, or only one and it is NO_REMIND. Two or
        // more entries always show it.
        boolean showRemind = !((timePeriods.size() <= 1) && (timePeriods.isEmpty() || timePeriods.get(0).value == RemindEnum.NO_REMIND));
        setRemindVisible(showRemind);
    }


    private void showRepeat(RepeatEnum repeat) {
        repeatText.setText(repeat.label);
        setRepeatVisible(repeat.type != RepeatEnum.REPEAT_NONE);
    }

    private void showPublicity(int limit) {
        publicityView.setText(BookPublicityEnum.getDescByValue(limit));
    }


    /**
     * A null book puts the loading layout into its error state and hides the name. Tapping the
     * error view then requests the book again through postOwnBook.
     */
    private void showBook(ScheduleBook scheduleBook) {
        if (scheduleBook == null) {
            bookLoadingLayout.showError();
            bookNameView.setVisibility(View.GONE);
        } else {
            bookLoadingLayout.hide();
            bookNameView.setText(scheduleBook.name);
            bookNameView.setVisibility(View.VISIBLE);
            // The book colour tints the dot drawable. A parse failure or an unexpected drawable
            // type is printed and leaves the name without its dot.
            try {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.schedule_detail_red_point);
                drawable.setColor(SafeColor.parseColor(scheduleBook.color));
                bookNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTitle(boolean isAdd) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isAdd) {
                actionBar.setTitle(R.string.schedule_make_title);
            } else {
                actionBar.setTitle(R.string.schedule_make_edit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first goes through the shared one-second debounce. The done button also has
        // its own 800 ms check below.
        if (isDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.schedule_make_done) {
            //最简单的防抖
            //如果距离上次点击完成时间间隔在800ms内，不做任何处理
            if (System.currentTimeMillis() - lastDoneClickTime <= 800) {
                return;
            }
            lastDoneClickTime = System.currentTimeMillis();

            // For a group schedule, the attendees are re-read from the attendee view just before
            // saving. Over 500 are rejected, and the rest replace the view model's list.
            if (viewModel.getGroupId() != null) {
                if (attendeeList.getAttendeeList().size() > 500) {
                    Toast.makeText(this, "群组人数超过上限，最大上限500人！", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<IContact> attendees = attendeeList.getAttendeeList();

                ArrayList<AttendeeModel> attendeeModels = new ArrayList<>();
                for (IContact contacts : attendees) {
                    attendeeModels.add(new AttendeeModel(contacts));
                }
                viewModel.setScheduleAttendee(attendeeModels);
            }

            viewModel.postSchedule();

        } else if (id == R.id.schedule_id_start) {
            KeyBordUtil.hideSoftInput(this);
            viewModel.setTimeTab(0);
            showTimePicker();
        } else if (id == R.id.schedule_id_end) {
            KeyBordUtil.hideSoftInput(this);
            viewModel.setTimeTab(1);
            showTimePicker();
        } else if (id == R.id.schedule_remind_layout || id == R.id.btn_schedule_remind) {
            // The all-day state is passed as 2 or 1, matching the type value of 2 that
            // bindSchedule reads as all-day.
            Router.build("mis://schedule/remindSchedule")
                    .with("bundle_key_time_selected", viewModel.getRemindTime())
                    .with("bundle_key_all_day", viewModel.isAllDay() ? 2 : 1)
                    .requestCode(requestRemindTime)
                    .go(this);
        } else if (id == R.id.schedule_repeat_layout || id == R.id.btn_schedule_repeat) {
            Router.build("mis://schedule/repeatSchedule")
                    .with("bundle_key_repeat_selected", viewModel.getRepeat())
                    .requestCode(requestRepeat)
                    .go(this);
        } else if (id == R.id.btn_schedule_location) {
            // Only the input row is revealed. The view model gets the location through the text
            // watcher as the user types.
            setLocationVisible(true);
        } else if (id == R.id.schedule_own_book_error) {
            // The request is started only when the loading layout's status is not 1, so repeated
            // taps while it is in that status do nothing.
            if (bookLoadingLayout.getStatus() != 1) {
                bookLoadingLayout.showLoading();
                viewModel.postOwnBook();
            }
        } else if (id == R.id.schedule_open) {
            Router.build("mis://schedule/book/publicity")
                    .with("authorityLimit", viewModel.getPublicLimit())
                    .requestCode(requestPublicity)
                    .go(this);
        } else if (id == R.id.iv_schedule_remove_remind) {
            setRemindVisible(false);
            clearRemind();

        } else if (id == R.id.iv_schedule_remove_meeting) {
            setMeetingVisible(false);
            clearMeetingRoom();
        } else if (id == R.id.iv_schedule_remove_location) {
            setLocationVisible(false);
            clearLocation();
        } else if (id == R.id.iv_schedule_remove_repeat) {
            setRepeatVisible(false);
            clearRepeat();
        } else if (id == R.id.iv_schedule_remove_remark) {
            setRemarkVisible(false);
            clearRemark();
        } else if (id == R.id.btn_schedule_remark) {
            Router.build("mis://schedule/editDesc")
                    .requestCode(requestRemark)
                    .go(this);
        } else if (id == R.id.schedule_book) {
            // The book picker opens only once the view model has a book list. Before that, the tap
            // is ignored.
            if (viewModel.getBookList() != null) {
                Router.build("mis://schedule/bookselect")
                        .with("booklist", viewModel.getBookList())
                        .with("selectBook", viewModel.getSelectBook())
                        .requestCode(requestBook)
                        .go(this);
            }
        } else if (id == R.id.schedule_make_remark_layout) {
            Router.build("mis://schedule/editDesc")
                    .with("scheduleDesc", remarkView.getText().toString())
                    .requestCode(requestRemark)
                    .go(this);
        } else if (id == R.id.btn_schedule_meeting) {
            // createMeeting returns a hint. An empty hint means a room may be added. A non-empty
            // hint is shown as a toast. Booking also needs a selected book, whose owner id and the
            // schedule times are passed to the room screen.
            String hint = viewModel.createMeeting();
            if (TextUtils.isEmpty(hint)) {

                if (viewModel.getSelectBook() != null) {
                    AnalysisCenter.onEvent(this, "schedule_click_add_meeting");
                    Router.build("mis://schedule/reserveMeeting")
                            .with("ownerId", viewModel.getSelectBook().ownerId)
                            .with("startTime", viewModel.getScheduleStart())
                            .with("endTime", viewModel.getScheduleEnd())
                            .requestCode(requestMeetingRoom)
                            .go(this);
                } else {
                    Toast.makeText(this, "请选择日历本", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the attendee entry that stands for the group: the group avatar, name and id, with the
     * group marker set to "1".
     */
    private AttendeeModel buildGroupAttendee(MakeScheduleExt ext) {
        AttendeeModel group = new AttendeeModel();
        group.headUrl = ext.groupAvatar;
        group.name = ext.groupName;
        group.userId = ext.groupId;
        group.setIsGroup("1");
        return group;
    }

    /**
     * Each menu item maps to a scope code passed to postEditSchedule: 1, 2 or 3. Any other item
     * does nothing.
     */
    private void handleEditMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.item_update_that_btn) {
            viewModel.postEditSchedule(1);
        } else if (item.getItemId() == R.id.item_update_all_btn) {
            viewModel.postEditSchedule(2);
        } else if (item.getItemId() == R.id.item_update_after_btn) {
            viewModel.postEditSchedule(3);
        }
    }

}
