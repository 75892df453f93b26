package com.peldelin.juxiao.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.ReplyEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.utils.UserManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * State set up through the server as the app would store it, the Intents the app builds for the
 * record screens, and screens closed after each test.
 */
abstract class RecordsTestBase extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Signs in on the server and keeps the user as the app's LoginActivity does. */
    static User login(String uid) {
        User user = ApiClient.getInstance().getUserApi().login("qq", uid, "t-" + uid).blockingFirst().data;
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** A habit of this device started from template tid, going on from today. */
    static long addHabit(int tid) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now();
        return ApiClient.getInstance().getHabitApi().addHabit(tid, "Habit " + tid, "desc",
                today.atStartOfDay(zone).toEpochSecond(), today.plusDays(20).atStartOfDay(zone).toEpochSecond(), "",
                "07:00", "08:00", "07:00", "push_sound.mp3").blockingFirst().data.id;
    }

    static long addRecord(long habitId, String message, int isOpen, String urls) {
        return ApiClient.getInstance().getHabitService().sendHabitMessage(message, habitId, isOpen, urls)
                .blockingFirst().data.id;
    }

    static long addComment(long recordId, String content) {
        ApiClient.getInstance().getRecordService().sendComment(recordId, content).blockingFirst();
        List<CommentEntity> all = comments(recordId);
        return all.get(all.size() - 1).id;
    }

    static void addReply(long commentId, long replyId, String content) {
        ApiClient.getInstance().getRecordService().sendReply(commentId, replyId, content).blockingFirst();
    }

    static List<CommentEntity> comments(long recordId) {
        return ApiClient.getInstance().getRecordService().getComments(recordId, 1, 100).blockingFirst().data;
    }

    /** Newest first. */
    static List<ReplyEntity> replies(long commentId) {
        return ApiClient.getInstance().getRecordService().getReplies(commentId, 1, 100).blockingFirst().data.replyEntities;
    }

    static int likesOf(long recordId) {
        return ApiClient.getInstance().getRecordService().getRecordDetail(recordId).blockingFirst().data.likeNum;
    }

    /** What RouterCenter builds: the bundle under the target's simple name and merged in. */
    static Intent routed(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra(cls.getSimpleName(), bundle);
        intent.putExtras(bundle);
        return intent;
    }

    static Bundle extras(Intent intent, Class<?> cls) {
        return intent.getBundleExtra(cls.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The laid-out row at position, once the list has shown it. */
    View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
