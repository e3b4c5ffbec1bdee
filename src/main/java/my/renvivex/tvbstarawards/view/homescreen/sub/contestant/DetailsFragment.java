/*
 * Loads one contestant's details from the url in shared data and fills the text fields and the
 * picture from the JSON reply. The same reply supplies the id and the comment and support links.
 * onClick writes these back into shared data before opening the comment or support screen. The
 * root view stays hidden until the reply, so the buttons only appear once a reply has come.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.contestant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerAct;
import my.renvivex.tvbstarawards.view.util.CustomAutoScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private static final String TAG = DetailsFragment.class.getSimpleName();

    private TextView mName, mComment, mSex, mAge, mHeight, mOrigin, mOccupation, mProvision;
    private CustomAutoScalableImageView mPics;
    private DisplayImageOptions options;
    /**
     * Set from the reply together with supportLink and mId, and read only in onClick.
     */
    private String commentLink;
    private String supportLink;
    private String mId;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_detail_contestant, null);
        mName = (TextView) mRootView.findViewById(R.id.name);
        mRootView.findViewById(R.id.support).setOnClickListener(this);
        mComment = (TextView) mRootView.findViewById(R.id.comment);
        mComment.setOnClickListener(this);
        mSex = (TextView) mRootView.findViewById(R.id.sex);
        mAge = (TextView) mRootView.findViewById(R.id.age);
        mHeight = (TextView) mRootView.findViewById(R.id.height);
        mOrigin = (TextView) mRootView.findViewById(R.id.origin);
        mOccupation = (TextView) mRootView.findViewById(R.id.occupation);
        mProvision = (TextView) mRootView.findViewById(R.id.provision);
        mPics = (CustomAutoScalableImageView) mRootView.findViewById(R.id.pics);

        mRootView.setVisibility(View.INVISIBLE);
        // Images are cached in memory and on disc, and EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Code 108 comes back in handleMessage; the url is whatever the previous screen left in
        // shared data.
        controllerManager.getMainController().sendRequest(108, context.getData().getUrl(), context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 108:
            try {
                // Visible even if parsing fails partway, so any fields set before the failure
                // remain shown.
                mRootView.setVisibility(View.VISIBLE);
                JSONObject head = new JSONObject((String) msg.obj);
                // Each getString throws on a missing key and skips the rest, e.g. a missing "age"
                // leaves age, height, the other fields, both links and the picture unset.
                mId = head.getString("id");
                mName.setText(head.getString("name"));
                mComment.setText(head.getString("comment"));
                mSex.setText(head.getString("gender"));
                mAge.setText(head.getString("age"));
                mHeight.setText(head.getString("height"));
                mOrigin.setText(head.getString("state"));
                mOccupation.setText(head.getString("occupation"));
                mProvision.setText(head.getString("proficient"));
                commentLink = head.getString("commentlink");
                supportLink = head.getString("supportlink");
                // The image loads asynchronously into mPics with the caching options built in
                // onCreateView.
                ImageLoader.getInstance().displayImage(head.getString("profile"), mPics, options);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment:
            // The comment screen opens only when checkLoggedInAcctHS(true) returns true.
            if (((BaseActivity) getActivity()).checkLoggedInAcctHS(true)) {
                // CommentFragment reads this url and mId from shared data in its
                // onActivityCreated.
                context.getData().setUrl(commentLink);
                context.getData().setmId(mId);
                context.getData().setSubHsType(8002);
                controllerManager.getViewManager().goToScreen(context.getHandler(), SlideUpActivity.class, context.getData());
            }
            break;
        case R.id.support:
            // The support screen opens without the account check, and its title comes from a
            // string resource.
            context.getData().setUrl(supportLink);
            context.getData().setmId(mId);
            context.getData().setTitle(getString(R.string.support));
            context.getData().setSubHsType(8003);
            controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerAct.class, context.getData());
            break;

        default:
            break;
        }
    }

    @Override
    public void updateDisplay(AppData appData) {

    }
}
