package com.BravoZa.tdnt.im;

import android.content.Intent;
import android.util.Log;

import com.BravoZa.tdnt.entity.event.OpenImEvent;
import com.BravoZa.tdnt.entity.event.TabBarMsgEvent;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenImHelper {

    private IYWConversationListener conversationListener;

    private static OpenImHelper mInstance;
    private YWIMCore mIMCore;
    private YWIMKit mIMKit;

    private IYWP2PPushListener mP2PPushListener = new IYWP2PPushListener() {

        @Override
        public void onPushMessage(IYWContact iywContact, List<YWMessage> list) {
            EventBus.getDefault().post(new OpenImEvent(list));
        }
    };

    private OpenImHelper() {

        conversationListener = new IYWConversationListener() {
            @Override
            public void onItemUpdated() {
                List<YWConversation> mConversations = getAllConversations();
                if (mConversations != null && !mConversations.isEmpty()) {
                    EventBus.getDefault().post(new TabBarMsgEvent(4, getTotalUnreadCount()));
                }
                mIMCore.getContactService().notifyContactProfileUpdate();
            }
        };
    }

    public static OpenImHelper getInstance() {
        if (mInstance ==null){
            synchronized (OpenImHelper.class){
                if (mInstance == null){
                    mInstance = new OpenImHelper();
                }
            }
        }
        return mInstance;
    }

    public void ywLogin(String oUserId, IWxCallback loginCallback) {
        // 每个账号一个 kit (YWAPI 按账号缓存), 换账号登录后用新账号的
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(oUserId, "YOUR_OPENIM_APP_KEY");
        mIMCore = mIMKit.getIMCore();
        mIMCore.getLoginService().login(YWLoginParam.createLoginParam(oUserId, oUserId), loginCallback);
    }

    public void ywLogin(String oUserId) {
        this.ywLogin(oUserId, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Log.i(OpenImHelper.class.getName(), "onSuccess-----------------------");
                OpenImHelper.this.getConversationService().removeP2PPushListener(mP2PPushListener);
                OpenImHelper.this.getConversationService().addP2PPushListener(mP2PPushListener);
                initConversationListListener();

            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
            }
        });
    }

    public void ywLogout(){
        if(mIMKit != null){
            mIMKit.getLoginService().logout(new IWxCallback() {

                @Override
                public void onSuccess(Object... arg0) {
                    Log.i("TE", arg0.toString());
                }

                @Override
                public void onProgress(int arg0) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    Log.i("TE", arg1);
                }
            });
        }
    }


    public YWIMCore getIMCore() {
        return mIMCore;
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }


    public void bindAdvice() {
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, ConversationListOperationCustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingPageUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingPageOperateionCustom.class);
    }

    public IYWConversationService getConversationService() {
        return mIMCore.getConversationService();
    }

    public List<YWConversation> getAllConversations() {
        return getConversationService().getConversationList();

    }


    public YWConversation getConversation(String oUserId) {
        IYWConversationService conversationService = getConversationService();
        return conversationService.getConversationByUserId(oUserId);
    }

    public YWMessage getLatestMessage(String oUserId) {
        YWConversation conversation = getConversation(oUserId );
        return conversation != null ? conversation.getLastestMessage() : null;
    }

    public int getTotalUnreadCount() {
        return getConversationService().getAllUnreadCount();
    }

    public int getUnreadCount(String oUserId) {
        YWConversation conversation = getConversation(oUserId);
        return conversation != null ? conversation.getUnreadCount() : 0;
    }


    public long getLatestMessageTime(String oUserId) {
        YWMessage msg = getLatestMessage(oUserId);
        return msg != null ? msg.getTimeInMillisecond() : 0;
    }

    public String getUserIdFromConversation(YWConversation conversation) {
        String oUserId = "";
        if (conversation == null) {

        } else if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = body.getContact();
            oUserId = contact.getUserId();
        }
        return oUserId;
    }

    public long getTribeIdFromConversation(YWConversation conversation) {
        long oTribeId = 0;
        if (conversation == null) {

        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
            YWTribe tribe = body.getTribe();
            oTribeId = tribe.getTribeId();
        }
        return oTribeId;
    }

    public YWConversation getCrossAppConversation(String oUserId, String targetAppkey) {
        IYWConversationService service = getConversationService();
        YWConversation conversation = service.getConversationByUserId(oUserId, targetAppkey);
        if (conversation == null) {
            IYWContact contact = YWContactFactory.createAPPContact(oUserId, targetAppkey);
            conversation = service.getConversationCreater().createConversationIfNotExist(contact);
        }
        return conversation;
    }

    public Intent getChatActivityIntent(YWConversation conversation) {
        String oUserId = null;
        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
            oUserId = body.getContact().getUserId();
        }
        return getIMKit().getChattingActivityIntent(oUserId, "YOUR_OPENIM_APP_KEY");
    }

    public Intent getChatActivityIntent(String oUserId) {
        return mIMKit.getChattingActivityIntent(oUserId, "YOUR_OPENIM_APP_KEY");
    }

    public void initConversationListListener() {
        getConversationService().removeConversationListener(conversationListener);
        getConversationService().addConversationListener(conversationListener);
    }

    public void removeConversation(YWConversation conversation) {
        getConversationService().deleteConversation(conversation);
    }

    public void sendTribeCustomMessage(YWConversation conversation, IWxCallback callback) {
        YWCustomMessageBody customBody = new YWCustomMessageBody();
        JSONObject js = new JSONObject();
        js.put("customizeMessageType", "greeting");
        customBody.setContent(js.toJSONString());
        customBody.setSummary("大家好!");
        YWMessage customMessage = YWMessageChannel.createTribeCustomMessage(customBody);
        conversation.getMessageSender().sendMessage(customMessage, 100, callback);
    }

    @Deprecated
    public void sendP2PCustomMessage(String oUserId, IWxCallback callback) {
        YWCustomMessageBody customBody = new YWCustomMessageBody();
        JSONObject js = new JSONObject();
        js.put("customizeMessageType", "greeting");
        customBody.setContent(js.toJSONString());
        customBody.setSummary("[]");
        YWMessage customMessage = YWMessageChannel.createCustomMessage(customBody);
        getConversation(oUserId).getMessageSender().sendMessage(customMessage, 100, callback);
    }
}
