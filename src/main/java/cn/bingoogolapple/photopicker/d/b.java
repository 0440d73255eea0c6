/*
 * Shows a list of photo folders from bga_pp_pw_photo_folder and reports the pick to a b_3
 * listener. d() looks up the root layout d and the RecyclerView e. e() styles the window and sets
 * f as e's adapter, and f() builds f and hands it this object through N. j() shows the window. A
 * click on the root and a call to a() both end in dismiss(), which notifies the listener at once
 * and closes the window 300 ms later.
 */
package cn.bingoogolapple.photopicker.d;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.h.x;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.l;
import cn.bingoogolapple.baseadapter.n;
import cn.bingoogolapple.baseadapter.p;
import cn.bingoogolapple.photopicker.R$id;
import cn.bingoogolapple.photopicker.R$layout;
import cn.bingoogolapple.photopicker.R$mipmap;
import cn.bingoogolapple.photopicker.util.e_2;

import java.util.ArrayList;

/**
 * 描述:图片文件夹选择界面
 */
public class b extends a implements l {
    private RecyclerView e;

    private c_2 f;

    private LinearLayout d;

    private b_3 g;

    private int h;

    /**
     * A null listener is allowed, since every use of g checks it first.
     */
    public b(Activity activity, View anchorView, b_3 listener) {
        super(activity, R$layout.bga_pp_pw_photo_folder, anchorView, -1, -1);
        this.g = listener;
    }

    @Override
    protected void d() {
        d = b(R$id.ll_photo_folder_root);
        e = b(R$id.rv_photo_folder_content);
    }

    @Override
    protected void e() {
        setAnimationStyle(android.R.style.Animation);
        // 0x90000000 is black at alpha 0x90, about 56 percent opaque.
        setBackgroundDrawable(new ColorDrawable(0x90000000));

        e.setLayoutManager(new LinearLayoutManager(a));
        e.setAdapter(f);
    }

    @Override
    protected void f() {
        d.setOnClickListener(this);
        f = new c_2(e);
        f.N(this);
    }

    public int h() {
        return h;
    }

    public void j() {
        // From API 24 the window is placed at the bottom of c in window coordinates: a top of 200
        // plus a height of 100 gives 300. From API 25 the height is also set to e_2.a() minus that
        // bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            c.getLocationInWindow(location);

            int anchorBottom = location[1] + c.getHeight();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                setHeight(e_2.a() - anchorBottom);
            }
            showAtLocation(c, Gravity.NO_GRAVITY, 0, (int) (anchorBottom));
        } else {
            showAsDropDown(c);
        }

        x.d(e).l(-b.getHeight()).e(0).k();
        x.d(e).l(0).e(300).k();
        x.d(d).a(0).e(0).k();
        x.d(d).a(1).e(300).k();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R$id.ll_photo_folder_root) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        x.d(e).l(-b.getHeight()).e(300).k();
        x.d(d).a(1).e(0).k();
        x.d(d).a(0).e(300).k();
        if (g != null) {
            g.b();
        }
        e.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Plain super inside the Runnable would mean Runnable's parent, and calling
                // dismiss() here would re-enter this override.
                b.super.dismiss();
            }
        }, 300);
    }

    @Override
    public void a(ViewGroup parent, View itemView, int position) {
        // With h at 2, picking 2 only closes the window, while picking 5 calls g.a(5) and sets h
        // to 5.
        if (g != null) {
            if (h != position) {
                g.a(position);
            }
        }
        h = position;
        dismiss();
    }

    public void i(ArrayList<cn.bingoogolapple.photopicker.c.a> data) {
        f.K(data);
    }

    private class c_2 extends n<cn.bingoogolapple.photopicker.c.a> {
        private int p;

        public c_2(RecyclerView recyclerView) {
            super(recyclerView, R$layout.bga_pp_item_photo_folder);
            e = new ArrayList<>();
            // Integer division: if e_2.b() returns 1080, p is 108.
            p = e_2.b() / 10;
        }

        @Override
        protected void C(p helper, int position, cn.bingoogolapple.photopicker.c.a item) {
            helper.m(R$id.tv_item_photo_folder_name, item.a);
            helper.m(R$id.tv_item_photo_folder_count, String.valueOf(item.b()));

            cn.bingoogolapple.photopicker.b.b_2.b(helper.b(R$id.iv_item_photo_folder_photo), R$mipmap.bga_pp_ic_holder_light, item.b, p);
        }
    }

    /**
     * a gets only picks that differ from the last one, and b runs on every dismiss.
     */
    public interface b_3 {
        void a(int position);

        void b();
    }
}
