package com.peldelin.juxiao.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.HabitCalendarEntity;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import stubserver.StubServer;

/**
 * Server rules the screens rest on, through ApiClient and its interfaces against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerRulesTest {

    private StubServer server;
    private String oldBaseUrl;

    @Before
    public void startServer() {
        App.appContext = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        oldBaseUrl = Constants.ApiConstants.baseUrl;
        Constants.ApiConstants.baseUrl = server.baseUrl();
        ApiClient.getInstance().clear();
    }

    @After
    public void stopServer() {
        Constants.ApiConstants.baseUrl = oldBaseUrl;
        ApiClient.getInstance().clear();
        server.stop();
    }

    private long addHabit(String title, LocalDate begin, LocalDate end) {
        ZoneId zone = ZoneId.systemDefault();
        return ApiClient.getInstance().getHabitApi().addHabit(0, title, "desc",
                begin.atStartOfDay(zone).toEpochSecond(), end.atStartOfDay(zone).toEpochSecond(), "",
                "07:00", "08:00", "07:00", "push_sound.mp3").blockingFirst().data.id;
    }

    @Test
    public void habitListPagingEndsOnAShortPage() {
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 12; i++) {
            addHabit("Habit " + i, today, today.plusDays(10));
        }
        String device = Utils.getDeviceId(App.appContext);
        ApiService service = ApiClient.getInstance().getService();

        BaseHttpResponse<HabitDetailResponse> first = service.getHabitSchedule(device, 0, 1, 10).blockingFirst();
        BaseHttpResponse<HabitDetailResponse> second = service.getHabitSchedule(device, 0, 2, 10).blockingFirst();
        BaseHttpResponse<HabitDetailResponse> third = service.getHabitSchedule(device, 0, 3, 10).blockingFirst();

        assertEquals(200, first.code);
        assertEquals(10, first.data.habitDetailEntities.size());
        assertEquals(2, second.data.habitDetailEntities.size());
        assertTrue(third.data.habitDetailEntities.isEmpty());
        // newest first, no habit twice
        assertEquals("Habit 11", first.data.habitDetailEntities.get(0).content.title);
        assertEquals("Habit 0", second.data.habitDetailEntities.get(1).content.title);
        // none of them has ended
        assertEquals(0, service.getHabitSchedule(device, 1, 1, 10).blockingFirst().data.habitDetailEntities.size());
    }

    @Test
    public void cancelledCheckInIsGoneFromCalendarMarks() {
        LocalDate today = LocalDate.now();
        long habitId = addHabit("Read", today.minusDays(2), today.plusDays(3));
        ZoneId zone = ZoneId.systemDefault();
        long begin = today.minusDays(2).atStartOfDay(zone).toEpochSecond();
        long end = today.plusDays(3).atStartOfDay(zone).toEpochSecond();
        String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);

        assertEquals(200, ApiClient.getInstance().api()
                .signRecord(today.format(DateTimeFormatter.ISO_LOCAL_DATE), habitId).blockingFirst().code);
        HabitCalendarEntity signed = ApiClient.getInstance().getService().getHabitCalendar(habitId, begin, end).blockingFirst().data;
        assertTrue(signed.doneDays.contains(day));
        assertEquals(2, signed.missDays.size());
        assertEquals(1, ApiClient.getInstance().getApi().getHabitDetail(habitId).blockingFirst().data.doneDay);

        assertEquals(200, ApiClient.getInstance().api().deleteRecord(habitId).blockingFirst().code);
        HabitCalendarEntity cancelled = ApiClient.getInstance().getService().getHabitCalendar(habitId, begin, end).blockingFirst().data;
        assertFalse(cancelled.doneDays.contains(day));
        assertTrue(cancelled.targetDays.contains(day));
        assertEquals(0, ApiClient.getInstance().getApi().getHabitDetail(habitId).blockingFirst().data.doneDay);
    }
}
