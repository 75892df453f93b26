package com.peldelin.juxiao.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.peldelin.juxiao.model.event.CalendarOnClick;
import com.peldelin.juxiao.model.event.CalendarScroll;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month calendar drawn as a week-day header and six rows of seven days, Sunday first. Days of the
 * neighbouring months fill the first and last row in a faded colour. A tap on a day selects it
 * (moving to its month if it is a neighbouring one), tells the select listener and posts
 * CalendarOnClick; a neighbouring day the view may not move to goes to onCalendarOutOfRange. A
 * horizontal swipe to the left shows the next month, to the right the previous one; a swipe the
 * view may not make (setMonthViewLeftScrollable / RightScrollable) posts CalendarScroll instead.
 */
public class CalendarView extends View {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private final String[] weekNames = new String[COLUMNS];

    private final int todayYear;
    private final int todayMonth;
    private final int todayDay;
    /**
     * The shown month (1-based) and the selected day in it.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    private Map<String, CalendarEntity> schemes = new HashMap<>();
    private boolean leftScrollable = true;
    private boolean rightScrollable = true;
    private OnCalendarSelectListener listener;

    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < COLUMNS; i++) {
            weekNames[i] = shortWeekdays[Calendar.SUNDAY + i];
        }
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        curYear = todayYear;
        curMonth = todayMonth;
        curDay = todayDay;
    }

    /**
     * Year of the shown month; today's year until the view is moved.
     */
    public int getCurYear() {
        return curYear;
    }

    /**
     * The shown month, 1-based.
     */
    public int getCurMonth() {
        return curMonth;
    }

    /**
     * The selected day of the shown month.
     */
    public int getCurDay() {
        return curDay;
    }

    /**
     * Shows the month of the given date with that day selected. The select listener is not told.
     */
    public void scrollToCalendar(int year, int month, int day) {
        curYear = year;
        curMonth = month;
        curDay = Math.min(Math.max(day, 1), daysInMonth(year, month));
        invalidate();
    }

    /**
     * Shows the previous month with its first day selected, and tells the select listener.
     */
    public void scrollToPrevious() {
        moveMonth(-1, 1, false);
    }

    /**
     * Shows the next month with its first day selected, and tells the select listener.
     */
    public void scrollToNext() {
        moveMonth(1, 1, false);
    }

    /**
     * Replaces the scheme marks; keys are CalendarEntity.toString() ("yyyyMMdd").
     */
    public void setSchemeDate(Map<String, CalendarEntity> schemeDate) {
        schemes = schemeDate == null ? new HashMap<>() : schemeDate;
        invalidate();
    }

    /**
     * Whether a swipe to the left (to the next month) may move the view.
     */
    public void setMonthViewLeftScrollable(boolean scrollable) {
        leftScrollable = scrollable;
    }

    /**
     * Whether a swipe to the right (to the previous month) may move the view.
     */
    public void setMonthViewRightScrollable(boolean scrollable) {
        rightScrollable = scrollable;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    private void moveMonth(int offset, int day, boolean isClick) {
        int index = curYear * 12 + curMonth - 1 + offset;
        curYear = index / 12;
        curMonth = index % 12 + 1;
        curDay = day;
        invalidate();
        if (listener != null) {
            listener.onCalendarSelect(createEntity(curYear, curMonth, curDay), isClick);
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Number of leading cells taken by the previous month.
     */
    private int firstCellOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(curYear, curMonth - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * The entity of a date, carrying the scheme mark of that date if one is set.
     */
    private CalendarEntity createEntity(int year, int month, int day) {
        CalendarEntity entity = new CalendarEntity();
        entity.setYear(year);
        entity.setMonth(month);
        entity.setDay(day);
        CalendarEntity scheme = schemes.get(entity.toString());
        if (scheme != null) {
            entity.setScheme(scheme.getScheme());
            entity.setSchemeColor(scheme.getSchemeColor());
            entity.setTextColor(scheme.getTextColor());
        }
        entity.setCurrentDay(year == todayYear && month == todayMonth && day == todayDay);
        return entity;
    }

    /**
     * Date of a grid cell: {year, month, day, monthOffset} where monthOffset is -1, 0 or 1.
     */
    private int[] cellDate(int cell) {
        int day = cell - firstCellOffset() + 1;
        int offset = 0;
        if (day < 1) {
            offset = -1;
        } else if (day > daysInMonth(curYear, curMonth)) {
            offset = 1;
        }
        int index = curYear * 12 + curMonth - 1 + offset;
        int year = index / 12;
        int month = index % 12 + 1;
        if (offset < 0) {
            day += daysInMonth(year, month);
        } else if (offset > 0) {
            day -= daysInMonth(curYear, curMonth);
        }
        return new int[]{year, month, day, offset};
    }

    private float headerHeight() {
        return 32 * density;
    }

    private float rowHeight() {
        return 52 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (COLUMNS * 48 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + ROWS * rowHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
        float top = getPaddingTop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(12 * density);
        paint.setColor(0xFF999999);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(weekNames[i], getPaddingLeft() + cellWidth * (i + 0.5f),
                    top + headerHeight() * 0.65f, paint);
        }
        float rowHeight = rowHeight();
        float radius = Math.min(cellWidth, rowHeight) * 0.34f;
        for (int cell = 0; cell < ROWS * COLUMNS; cell++) {
            int[] date = cellDate(cell);
            float cx = getPaddingLeft() + cellWidth * (cell % COLUMNS + 0.5f);
            float cy = top + headerHeight() + rowHeight * (cell / COLUMNS) + rowHeight * 0.42f;
            CalendarEntity entity = createEntity(date[0], date[1], date[2]);
            boolean inMonth = date[3] == 0;
            int textColor = inMonth ? 0xFF333333 : 0xFFCCCCCC;
            if (inMonth && entity.getScheme() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(entity.getSchemeColor());
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = entity.getTextColor();
                paint.setTextSize(9 * density);
                paint.setColor(textColor);
                canvas.drawText(entity.getScheme(), cx, cy + radius + 10 * density, paint);
            }
            if (inMonth && date[2] == curDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * density);
                paint.setColor(0xFF5460FE);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setTypeface(entity.isCurrentDay() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setTextSize(14 * density);
            paint.setColor(textColor == 0 ? Color.BLACK : textColor);
            canvas.drawText(String.valueOf(date[2]), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag belongs to this view, not to a scrolling parent.
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)
                        && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > 40 * density && Math.abs(dx) > Math.abs(dy)) {
                    onSwipe(dx < 0);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * left is true for a swipe to the left, which shows the next month.
     */
    private void onSwipe(boolean left) {
        if (left ? !leftScrollable : !rightScrollable) {
            EventBus.getDefault().post(new CalendarScroll(left));
            return;
        }
        moveMonth(left ? 1 : -1, 1, false);
    }

    private void onTap(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
        float gridY = y - getPaddingTop() - headerHeight();
        float gridX = x - getPaddingLeft();
        if (gridY < 0 || gridX < 0 || cellWidth <= 0) {
            return;
        }
        int row = (int) (gridY / rowHeight());
        int column = (int) (gridX / cellWidth);
        if (row >= ROWS || column >= COLUMNS) {
            return;
        }
        int[] date = cellDate(row * COLUMNS + column);
        CalendarEntity entity = createEntity(date[0], date[1], date[2]);
        if (date[3] != 0 && !(date[3] > 0 ? leftScrollable : rightScrollable)) {
            if (listener != null) {
                listener.onCalendarOutOfRange(entity);
            }
            return;
        }
        // A day of a neighbouring month moves the view there.
        moveMonth(date[3], date[2], true);
        EventBus.getDefault().post(new CalendarOnClick(entity));
    }

    public interface OnCalendarSelectListener {
        /**
         * A tapped day the view may not move to.
         */
        void onCalendarOutOfRange(CalendarEntity calendar);

        /**
         * A day selected by a tap (isClick true) or a month move (isClick false).
         */
        void onCalendarSelect(CalendarEntity calendar, boolean isClick);
    }
}
