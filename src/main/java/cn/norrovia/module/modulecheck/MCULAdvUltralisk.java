/*
 * Builds a test panel on the module-check screen that shows Ultralisk ads by hand. initView must
 * run first: it fills the type tables, registers the callback listener, builds two rows and
 * attaches the click handler. The spinner and text box keep selectType and paramEditInfo current.
 * Tapping the show text checks both values, then dispatches a show event whose name comes from the
 * selected type. Results arrive through the callback event and appear in textCallback. removeView
 * unregisters that listener and empties the rows.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

public class MCULAdvUltralisk extends MCULBase {

    private static final String TAG = "MCULAdvUltralisk";
    private Activity mainActivity;    //主界面
    private LinearLayout selectLayout;  //选择广告与参数的一行
    private LinearLayout actionLayout;  //点击展示的一行
    private LinearLayout ultraliskAdvLayout;   //线性布局

    private TextView textCallback;      //广告回调
    private TextView textModuleName;    //模块名
    private TextView textAction;        //操作

    /**
     * Holds the whole current text of the parameter box; it stays null until the first edit.
     */
    private String paramEditInfo;

    private String[] advTypeArray;      //广告类型
    /**
     * Maps each spinner label to the word placed inside the show event name; every entry of
     * advTypeArray needs a key here.
     */
    private HashMap<String, String> advTypeMap;

    /**
     * Label last picked in the spinner; the click handler treats "默认" as no choice made.
     */
    private String selectType;          //选择类型
    private final String textAdv = "雷兽广告:";

    @Override
    public View getGroupLayout() {
        // Returns null until initView has built the layout.
        return ultraliskAdvLayout;
    }

    @Override
    public void initView() {
        // Keeps an activity that is already set and otherwise takes the manager's static one;
        // every view below is created with it.
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        // initData has to run before the adapter below, because the adapter reads advTypeArray.
        addBackListener();
        initData();
        ultraliskAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        selectLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);

        //选择广告类型
        Spinner advSpinner = new Spinner(mainActivity);
        // Zero width with weight 2 makes the spinner take two weighted shares of the row's width.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
        advSpinner.setGravity(Gravity.CENTER);
        advSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, advTypeArray);
        advSpinner.setAdapter(arrayAdapter);
        advSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // simple_spinner_item inflates a TextView, so the cast holds; the chosen item is
                // restyled, and its label is stored by position.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10.0f);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(lp);
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i(TAG, "onNothingSelected");
            }
        });

        //输入框
        EditText paramInfo = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入参数");
        //输入类型为普通文本
        paramInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        paramInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged clears the value and onTextChanged then copies the full text,
                // so typing "a" and then "b" leaves "ab".
                paramEditInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                paramEditInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Row order is label, spacer, spinner, spacer, input.
        selectLayout.addView(textModuleName);
        selectLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        selectLayout.addView(advSpinner);
        selectLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        selectLayout.addView(paramInfo);

        ultraliskAdvLayout.addView(textCallback);
        ultraliskAdvLayout.addView(selectLayout);

        //点击展示
        actionLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");
        View textBlank = MCULModuleLayoutCreater.getBlankView(mainActivity);
        // A spacer of weight 5 pushes the show text toward the row's right end.
        LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5);
        textBlank.setLayoutParams(blankParams);
        actionLayout.addView(textBlank);
        actionLayout.addView(textAction);
        ultraliskAdvLayout.addView(actionLayout);
        // Attaches the click listener here, since textAction exists only from this point.
        onClick();
    }

    private void addBackListener() {
        // The callback stops further propagation of the event, then writes the result text on the
        // UI thread, because views may only change there and the event may arrive on another
        // thread. event.data is cast to String.
        ULEventDispatcher.getInstance().addEventListener("eventShowUltraliskAdvCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        });
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        if (selectLayout != null) {
            selectLayout.removeAllViews();
            selectLayout.removeAllViewsInLayout();
        }
        if (ultraliskAdvLayout != null) {
            ultraliskAdvLayout.removeAllViews();
            ultraliskAdvLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // Drops the dispatcher's map entry for the callback event name directly, which undoes the
        // registration made in addBackListener.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowUltraliskAdvCallBack");
    }

    @Override
    public void onClick() {
        //点击展示
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a default type first, then an empty parameter. Only when
                // both pass is the map used, so "互动" with parameter "x" dispatches
                // "eventShowUltraliskUrlAdv".
                if ("默认".equals(selectType)) {
                    ULTool.showToast(mainActivity, "测试模块", "请先选择要展示的广告");
                } else if (paramEditInfo == null || "".equals(paramEditInfo)) {
                    ULTool.showToast(mainActivity, "测试模块", "请先输入广告参数");
                } else {
                    String advType = advTypeMap.get(selectType);
                    openAdv(advType);
                }
            }
        });
    }

    private void openAdv(String advType) {
        JsonObject jsonObj = new JsonObject();
        // The payload marks the request as a module check, asks for dispatch to stop there, and
        // passes the typed parameter.
        jsonObj.set("isModuleCheck", true);
        jsonObj.set("isStopDispatch", true);
        jsonObj.set("param", paramEditInfo);
        // If the dispatcher returns false, a toast asks the user to check the ad module
        // configuration.
        if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowUltralisk" + advType + "Adv", jsonObj)) {
            Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告模块!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {
        // Array order gives the spinner positions, and position 0 is the placeholder label.
        advTypeArray = new String[]{"默认", "互动"};
        advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("互动", "Url");
    }

    @Override
    public void updateUi() {

    }
}
