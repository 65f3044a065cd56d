// 替身: UC NGA 广告 SDK (无仓库提供), 只含本项目调用的成员
package cn.sirius.nga;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.properties.NGAdListener;

//加载好的广告: 展示时是一个带广告文字和关闭按钮的普通 view (有容器放容器里，否则放 Dialog 里)
abstract class NGAd implements NGAdController {
    final NGAProperties properties;
    final NGAdListener listener;
    final Handler handler;
    private final String text;
    private View view;
    private Dialog dialog;

    NGAd(NGAProperties properties, Handler handler, String text) {
        this.properties = properties;
        this.listener = properties.getListener();
        this.handler = handler;
        this.text = text;
    }

    static NGAd of(NGAProperties properties, Handler handler) {
        if (properties instanceof NGABannerProperties) {
            return new Plain(properties, handler, "横幅广告");
        }
        if (properties instanceof NGAInsertProperties) {
            return new Plain(properties, handler, "插屏广告");
        }
        if (properties instanceof NGAVideoProperties) {
            return new Video(properties, handler);
        }
        return new Welcome(properties, handler);
    }

    void ready() {
        listener.onReadyAd(this);
    }

    void show(String closeText) {
        Activity activity = properties.getActivity();
        TextView content = new TextView(activity);
        content.setText(text + " " + properties.getPositionId());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickAd();
            }
        });
        TextView close = new TextView(activity);
        close.setText(closeText);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(content);
        layout.addView(close);
        view = layout;
        ViewGroup container = properties.getContainer();
        if (container != null) {
            container.addView(view);
        } else {
            dialog = new Dialog(activity);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
        listener.onShowAd();
    }

    //静默移除
    void hide() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        dialog = null;
    }

    //关闭按钮，只回调一次
    void close() {
        if (view == null) {
            return;
        }
        hide();
        listener.onCloseAd();
    }

    //横幅与插屏: 展示, 静默关闭
    static class Plain extends NGAd implements NGABannerController, NGAInsertController {
        Plain(NGAProperties properties, Handler handler, String text) {
            super(properties, handler, text);
        }

        @Override
        public void showAd() {
            show("×");
        }

        @Override
        public void cancelAd() {
            hide();
        }

        @Override
        public void closeAd() {
            hide();
        }
    }

    static class Video extends NGAd implements NGAVideoController {
        private boolean shown;
        private final Runnable completed = new Runnable() {
            @Override
            public void run() {
                ((NGAVideoListener) listener).onCompletedAd();
            }
        };

        Video(NGAProperties properties, Handler handler) {
            super(properties, handler, "视频广告");
        }

        @Override
        public void showAd() {
            shown = true;
            show("×");
            handler.postDelayed(completed, NGASDK.playMillis);
        }

        @Override
        public void destroyAd() {
            hide();
        }

        @Override
        public boolean hasCacheAd() {
            return !shown;
        }

        @Override
        void hide() {
            handler.removeCallbacks(completed);
            super.hide();
        }
    }

    //开屏: 就绪后自己展示，倒计时 3 秒后关闭
    static class Welcome extends NGAd {
        private long secondsLeft = 3;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (secondsLeft == 0) {
                    close();
                    return;
                }
                ((NGAWelcomeListener) listener).onTimeTickAd(secondsLeft--);
                handler.postDelayed(this, 1000);
            }
        };

        Welcome(NGAProperties properties, Handler handler) {
            super(properties, handler, "开屏广告");
        }

        @Override
        void ready() {
            super.ready();
            show("跳过");
            tick.run();
        }

        @Override
        void hide() {
            handler.removeCallbacks(tick);
            super.hide();
        }
    }
}
