package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.recurringMeetCreate (URL_RECURRING_MEETCREATE): a created meeting's answer, in
 * which sub_code 100010 means a date conflicts (res.message); otherwise res holds the share fields.
 */
public class RecurringMeetCreateResponse extends CreateMeetingResponse {
}
