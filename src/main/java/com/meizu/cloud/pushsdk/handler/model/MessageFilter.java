/*
 * Turns a JSON rule string into a MessageFilter, tests a MessageV3 against it, and pulls a
 * notification parameter out of a message's notification JSON. isMessageMatched calls parseRule
 * first. It then checks the deadline, title, content, task id and a type-specific field in that
 * order, and stops at the first failing check to log its reason. Each instance holds one parsed
 * rule, and its defaults let a missing title, content or extra match anything. The nested
 * ActionInfo separately parses three string fields from a JSON string.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter  {
    /**
     * Seconds, compared against the current epoch time in seconds. It stays 0 when the rule omits
     * it, so such a rule fails the first check in isMessageMatched.
     */
    private int deadline;
    /**
     * The string "-1" means the rule accepts any task id.
     */
    private String taskId = String.valueOf(-1);
    /**
     * An empty title, content or extra matches every message, because String.contains of an empty
     * string is always true.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 marks that no type is configured, which isMessageMatched treats as a failure.
     */
    private int type = -1;
    private String extra = "";

    /**
     * Returns the parameter string from the notification JSON, trying a nested object first and
     * then the root object. It returns null when the message has no notification JSON or neither
     * lookup finds the key.
     */
    public static String getNotificationParam(MessageV3 messageV3) {

        String KEY_PARAM_OBJECT = StringDecoder.decode("").intern();
        String KEY_PARAM = StringDecoder.decode("").intern();
        String mNotificationParam = null;

        if (!TextUtils.isEmpty(messageV3.getNotificationMessage())) {
            try {
                // Reads an object under a fixed key at the root, then the parameter object inside
                // it. A missing level throws JSONException, which is logged, and control falls
                // through to the fallback below.
                JSONObject jsonObject = new JSONObject(messageV3.getNotificationMessage()).getJSONObject(StringDecoder.decode("").intern());
                if (!jsonObject.isNull(KEY_PARAM_OBJECT)) {
                    JSONObject paramObject = jsonObject.getJSONObject(KEY_PARAM_OBJECT);
                    if (!paramObject.isNull(KEY_PARAM)) {
                        mNotificationParam = paramObject.getString(KEY_PARAM);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
            }
            finally{
                // 嵌套结构中没有取到时，再从最外层读取
                if(TextUtils.isEmpty(mNotificationParam)){
                    // The finally block runs whether or not the nested lookup threw. getString
                    // throws when the root lacks the key, and that exception is swallowed so the
                    // result stays null.
                    try {
                        JSONObject rootObject = new JSONObject(messageV3.getNotificationMessage());
                        mNotificationParam = rootObject.getString(KEY_PARAM);
                    } catch (Exception e) {
                    }
                }
            }
        }
        DebugLogger.i(StringDecoder.decode("").intern(),StringDecoder.decode("").intern() + mNotificationParam);

        return mNotificationParam;
    }

    /**
     * 检查消息是否符合过滤规则
     */
    public static boolean isMessageMatched(String regulation, MessageV3 message) {
        // parseRule never returns null. On bad JSON it returns a rule holding whatever fields were
        // read before the error.
        MessageFilter rule = parseRule(regulation);
        String TAG = StringDecoder.decode("").intern();
        DebugLogger.e(TAG, StringDecoder.decode("").intern() + rule);
        String failReason = null;

        // Milliseconds are divided down to seconds before comparing. For example, deadline 100
        // with a current value of 101 fails here, while a current value of 100 passes.
        if (System.currentTimeMillis() / 1000 > rule.getDeadline()) {
            failReason = StringDecoder.decode("").intern();
        } else if (!message.getTitle().contains(rule.getTitle())) {
            failReason = StringDecoder.decode("").intern();
        } else if (!message.getContent().contains(rule.getContent())) {
            failReason = StringDecoder.decode("").intern();
        } else {
            // Only a rule task id other than "-1" has to equal the message's task id exactly;
            // otherwise the task check is skipped.
            if (!String.valueOf(-1).equals(rule.getTaskId()) && !rule.getTaskId().equals(message.getTaskId())) {
                // taskId 不为 -1 时需与消息一致
                failReason = StringDecoder.decode("").intern();
            } else {
                if (rule.getType() == -1) {
                    // 未配置类型
                    failReason = StringDecoder.decode("").intern();
                } else { //根据类型进行过滤
                    // Types 1 to 3 require the message field for that type to contain extra. Any
                    // other configured type, such as 4, matches without further checks.
                    switch (rule.getType()) {
                        case 1: //跳转app
                            if (message.getActivity().contains(rule.getExtra())) {
                                return true;
                            }
                            failReason = StringDecoder.decode("").intern();
                            break;
                        case 2: //跳转web
                            if (message.getWebUrl().contains(rule.getExtra())) {
                                return true;
                            }
                            failReason = StringDecoder.decode("").intern();
                            break;
                        case 3: //透传
                            // Pass-through messages are converted to MzPushMessage so the check
                            // runs on its self-defined content string.
                            MzPushMessage pushMessage = MzPushMessage.fromMessageV3(message);
                            if (pushMessage.getSelfDefineContentString().contains(rule.getExtra())) {
                                return true;
                            }
                            failReason = StringDecoder.decode("").intern();
                            break;
                        default:
                            return true;
                    }
                }
            }
        }

        // Reached only after a check failed, and every failing path sets failReason first.
        DebugLogger.e(TAG, failReason);
        return false;

    }

    /**
     * 解析规则
     */
    private static MessageFilter parseRule(String regulation) {
        // Each key is read only when present and non-null, so absent keys keep the field defaults.
        // A value of the wrong type throws, which stops parsing and leaves the remaining fields at
        // their defaults.
        String KEY_EXTRA = StringDecoder.decode("").intern();
        String KEY_TYPE = StringDecoder.decode("").intern();
        String KEY_CONTENT = StringDecoder.decode("").intern();
        String KEY_TITLE = StringDecoder.decode("").intern();
        String KEY_TASKID = StringDecoder.decode("").intern();
        String KEY_DEADLINE = StringDecoder.decode("").intern();

        MessageFilter rule = new MessageFilter();

        try {
            JSONObject object = new JSONObject(regulation);
            if (!object.isNull(KEY_DEADLINE)) { //时间
                rule.setDeadline(object.getInt(KEY_DEADLINE));
            }

            if (!object.isNull(KEY_TASKID)) { //任务ID
                rule.setTaskId(object.getString(KEY_TASKID));
            }

            if (!object.isNull(KEY_TITLE)) { //消息标题
                rule.setTitle(object.getString(KEY_TITLE));
            }

            if (!object.isNull(KEY_CONTENT)) { //消息内容
                rule.setContent(object.getString(KEY_CONTENT));
            }

            if (!object.isNull(KEY_TYPE)) { // 匹配类型
                rule.setType(object.getInt(KEY_TYPE));
            }

            if (!object.isNull(KEY_EXTRA)) { //额外的匹配参数
                rule.setExtra(object.getString(KEY_EXTRA));
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
        return rule;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all six rule fields, which isMessageMatched writes to the
        // debug log.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern()).append(deadline)
                .append(StringDecoder.decode("").intern()).append(taskId)
                .append(StringDecoder.decode("").intern()).append(title)
                .append(StringDecoder.decode("").intern()).append(content)
                .append(StringDecoder.decode("").intern()).append(type)
                .append(StringDecoder.decode("").intern()).append(extra);
        return sb.toString();
    }


    /**
     * Holds action, target and label parsed from a JSON string. Each field stays null when its key
     * is absent or null, or when the input is empty.
     */
    public static class ActionInfo {
        public String action;
        public String target;
        public String label;

        public ActionInfo(String extraJson) {
            String LABEL = StringDecoder.decode("").intern();
            String TARGET = StringDecoder.decode("").intern();
            String ACTION = StringDecoder.decode("").intern();

            // Null or empty input skips parsing entirely.
            if (!TextUtils.isEmpty(extraJson)) {
                try {
                    JSONObject object = new JSONObject(extraJson);
                    if (!object.isNull(ACTION)) {
                        //设置动作
                        setAction(object.getString(ACTION));
                    }

                    if (!object.isNull(TARGET)) {
                        //设置target
                        setTarget(object.getString(TARGET));
                    }

                    if (!object.isNull(LABEL)) {
                        //设置标签
                        setLabel(object.getString(LABEL));
                    }
                } catch (JSONException e) {
                    // A parse error is logged, and any fields set before it are kept.
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
                }
            }
        }

        public String getLabel() {
            return label;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern()).append(action).append(StringDecoder.decode("").intern())
                    .append(target).append(StringDecoder.decode("").intern()).append(label);
            return sb.toString();
        }
    }
}
