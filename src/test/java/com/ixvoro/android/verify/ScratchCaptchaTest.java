package com.ixvoro.android.verify;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.hsint.core.domain.usecase.Login;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ScratchCaptchaTest {

    static void offMain(Runnable r) throws Exception {
        Thread t = new Thread(() -> { try { r.run(); } catch (RuntimeException e) { System.out.println("offMain: " + e); } });
        t.start();
        t.join();
    }

    BaseVerifyFragment verifyFragment(Session s) {
        for (Fragment f : ((FragmentActivity) s.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseVerifyFragment && f.isAdded()) return (BaseVerifyFragment) f;
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        System.out.println("dispatch " + action + " -> " + v.dispatchTouchEvent(e));
    }

    static void slideTo(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + progress * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        System.out.println("slideTo " + progress + " x " + x + " w " + bar.getWidth() + " enabled " + bar.isEnabled() + " shown " + bar.isShown() + " attached " + bar.isAttachedToWindow());
        try { java.lang.reflect.Field fl = android.widget.AbsSeekBar.class.getDeclaredField("mIsUserSeekable"); fl.setAccessible(true); System.out.println("seekable " + fl.get(bar)); } catch (Exception ex) { System.out.println(ex); }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        System.out.println("direct onTouchEvent " + bar.onTouchEvent(e) + " flags " + e.getFlags() + " enabled " + bar.isEnabled() + " filter " + bar.onFilterTouchEventForSecurity(e));
        touch(bar, MotionEvent.ACTION_UP, x, y);
        System.out.println("progress now " + bar.getProgress());
    }

    void run(String type) throws Exception {
        StandInServer server = StandIn.fresh();
        offMain(() -> UserRepositoryImpl.INSTANCE.clearLoginInfo());
        for (int i = 0; i < 3; i++) {
            offMain(() -> UserRepositoryImpl.INSTANCE.login(new Login.LoginParam("Z999", "x", null, null, null)));
        }
        if (type != null) server.captcha().serveType(type);
        Session s = new Session(System.out);
        s.grantPermissions();
        s.launch();
        s.settle(1000, 20000);
        s.type("user_code", "A001");
        s.type("etPassword", "x");
        s.click("cbProtocol");
        s.click("login");
        s.waitMs(2000);
        System.out.print(s.screen());
        BaseVerifyFragment f = verifyFragment(s);
        System.out.println("fragment " + f + " instance " + (f == null ? null : f.instanceId));
        String answer = server.captcha().currentAnswer(f.instanceId);
        System.out.println("answer " + answer);
        View root = f.getView();
        System.out.println("root " + root.getWidth() + "x" + root.getHeight());
        if (f instanceof SlideVerifyFragment) {
            SeekBar bar = root.findViewById(R.id.verifySb);
            View image = root.findViewById(R.id.verifyIv);
            View crop = root.findViewById(R.id.ivCropImage);
            System.out.println("bar " + bar.getWidth() + " image " + image.getWidth() + " crop " + crop.getWidth() + " enabled " + bar.isEnabled());
            slideTo(bar, 5);
            s.waitMs(1500);
            System.out.print(s.screen());
            answer = server.captcha().currentAnswer(f.instanceId);
            System.out.println("answer2 " + answer);
            int p = Math.round((float) (Double.parseDouble(answer) - crop.getWidth() * 50.0 / image.getWidth()));
            slideTo(bar, p);
        } else if (f instanceof RotateVerifyFragment) {
            SeekBar bar = root.findViewById(R.id.verifySb);
            slideTo(bar, 360 - (int) Double.parseDouble(answer));
        } else if (f instanceof TextVerifyFragment) {
            View image = root.findViewById(R.id.verifyIv);
            System.out.println("image " + image.getWidth() + "x" + image.getHeight());
            JsonArray pts = JsonParser.parseString(answer).getAsJsonArray();
            for (int i = 0; i < pts.size(); i++) {
                JsonObject pt = pts.get(i).getAsJsonObject();
                float x = pt.get("centerX").getAsFloat() * image.getWidth() / 100f;
                float y = pt.get("centerY").getAsFloat() * image.getHeight() / 100f;
                touch(image, MotionEvent.ACTION_DOWN, x, y);
                touch(image, MotionEvent.ACTION_UP, x, y);
            }
        } else if (f instanceof InferenceVerifyFragment) {
            androidx.recyclerview.widget.RecyclerView rv = root.findViewById(R.id.verifyIv);
            JsonArray cells = JsonParser.parseString(answer).getAsJsonArray();
            int from = pos(cells.get(0).getAsString()), to = pos(cells.get(1).getAsString());
            View a = rv.getLayoutManager().findViewByPosition(from), b = rv.getLayoutManager().findViewByPosition(to);
            System.out.println("rv " + rv.getWidth() + "x" + rv.getHeight() + " a " + a + " b " + b);
            float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
            float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
            touch(rv, MotionEvent.ACTION_DOWN, ax, ay);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            for (int i = 1; i <= 10; i++) {
                touch(rv, MotionEvent.ACTION_MOVE, ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            System.out.println("b selected " + b.isSelected() + " a selected " + a.isSelected() + " layoutRequested " + rv.isLayoutRequested());
            touch(rv, MotionEvent.ACTION_UP, bx, by);
        }
        s.waitMs(3000);
        s.settle(1000, 10000);
        System.out.print(s.screen());
        for (String l : server.log()) System.out.println("SERVER " + l);
        offMain(() -> UserRepositoryImpl.INSTANCE.clearLoginInfo());
    }

    static int pos(String code) { return (code.charAt(0) - '0') * 4 + (code.charAt(1) - '0'); }

    @Test public void slide() throws Exception { run(null); }
    @Test public void inference() throws Exception { run("inference_pic"); }
}
