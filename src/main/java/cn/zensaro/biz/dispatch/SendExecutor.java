/*
 * Runs request handlers for outgoing group events on one pool of five threads, owned by a
 * singleton that is created on first use. Both send methods end with RequestHandlerFactory
 * choosing a handler and calling execute on a pool thread, so the caller returns before any work
 * is done. An empty batch skips the pool and is reported straight to its callback, using the
 * message built in the static block. cancelPending clears only the tasks still queued on that same
 * pool.
 */
package cn.zensaro.biz.dispatch;

import cn.zensaro.biz.request.dispatch.handler.RequestHandler;
import cn.zensaro.biz.event.processor.RequestHandlerFactory;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.common.concurrent.Task;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class SendExecutor {

    /**
     * Every task from sendMessage and sendBatch runs here. At most five run at once, and the rest
     * wait in the queue that cancelPending clears.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private static SendExecutor instance;

    private static final String resultMessage;

    static {
        // Each character is XORed with one of five key values, picked by its index mod 5, and the
        // result is interned for the empty-batch report.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if (length <= 1 || length > pos) {
            do {
                int keyIndex = pos;
                while (true) {
                    char ch = chars[pos];
                    int keyPos = keyIndex % 5;
                    chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 26 : 20 : 40 : 32 : 10));
                    keyIndex++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
                pos = keyIndex;
            } while (length > pos);
        }
        resultMessage = new String(chars).intern();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build an instance with
     * its own pool.
     */
    public static synchronized SendExecutor getInstance() {
        if (instance == null) {
            instance = new SendExecutor();
        }
        return instance;
    }

    private SendExecutor() {
    }

    /**
     * Hands a single event to its request handler on the executor.
     */
    public final void sendMessage(final MessageProto.GroupEventData event) {
        Task.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Command 0 and the event's own type pick the handler. execute gets no
                // destination, no reply flag and no callback, so nothing reports the outcome.
                RequestHandler requestHandler = RequestHandlerFactory.create(0, event.getEventType());
                List<MessageProto.GroupEventData> datas = new ArrayList<>();
                datas.add(event);
                requestHandler.execute(null, datas, 0, false, null);
                return null;
            }
        }, executor);
    }

    /**
     * Hands the events to the request handler for the command on the executor;
     * a null or empty list is reported to the callback at once.
     */
    public final void sendBatch(final String dstId, final List<MessageProto.GroupEventData> datas,
                                final int command, final boolean needBack, final BasicCallback callback) {
        // A null or empty list is answered on the caller's thread with code 0 and never reaches
        // the pool.
        if (datas == null || datas.isEmpty()) {
            BizUtils.postResult(callback, 0, resultMessage);
            return;
        }
        Task.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Here the command picks the handler and event type 0 is passed, the reverse of
                // sendMessage.
                RequestHandler requestHandler = RequestHandlerFactory.create(command, 0);
                requestHandler.execute(dstId, datas, command, needBack, callback);
                return null;
            }
        }, executor);
    }

    /**
     * Drops the tasks still waiting in the executor's queue.
     */
    public final void cancelPending() {
        ((ThreadPoolExecutor) executor).getQueue().clear();
    }
}
