/*
 * Shows one fragment picked by sub-screen type, as ContainerAct does but for more types. It also
 * runs a photo flow that callers start through selectFromGallery or dispatchTakePictureIntent: a
 * gallery pick or camera shot is cropped square into the app cache. Camera and gallery results
 * arrive in onActivityResult, which starts the crop; the crop result goes to handleCrop and then
 * setImageCropped. The fields mCurrentPhotoPath, mCropPhoto and imageFileName carry state between
 * these steps and are saved and restored across recreation. getPhotoFileName and getPhotoPath
 * expose the latest name and crop path.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.homescreen.setting.ChangPassFragment;
import my.renvivex.tvbstarawards.view.homescreen.setting.EditProfileFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.ProfileFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.livestream.SubLiveStreamFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.photos.PhotoGridFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.vote.SubVoteNowFragment;

public class ContainerFromRightAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ContainerFromRightAct.class.getSimpleName();
    /**
     * onActivityResult tells the two request codes apart. The crop step uses Crop.REQUEST_CROP
     * from the crop library instead.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_PHOTO = 2;
    /**
     * Absolute path of the file the camera writes to. createImageFile sets it, and
     * onActivityResult reads it when the capture returns.
     */
    private String mCurrentPhotoPath;
    /**
     * Absolute path of the crop output in the cache directory. It is set when a crop starts and
     * returned by getPhotoPath.
     */
    private String mCropPhoto;
    /**
     * Name for the photo. After a capture it is the temp-file prefix; after a gallery pick it is
     * the crop file name plus a timestamp.
     */
    private String imageFileName;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These paths are restored here so that a result delivered to a recreated activity still
        // finds the files it needs.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
            mCropPhoto = savedInstanceState.getString("cropPhoto");
            imageFileName = savedInstanceState.getString("photoName");
        }

        setContentView(R.layout.layout_container);

        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        View topbar = findViewById(R.id.topbar);

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(context.getData().getTitle());

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            initView();
        }
    }

    /**
     * The camera or crop app may be in front while this activity is recreated: the paths that
     * their results are read from are kept across it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mCurrentPhotoPath);
        outState.putString("cropPhoto", mCropPhoto);
        outState.putString("photoName", imageFileName);
    }

    /**
     * Maps the sub-screen type to a fragment: 8001 ProfileFragment, 8003 SubHSWebViewFrag, 8004
     * SubVoteNowFragment, 8005 SubLiveStreamFragment, 8009 PhotoGridFragment, 8011
     * EditProfileFragment and 8012 ChangPassFragment. Any other type adds no fragment.
     */
    protected void initView() {
        switch (context.getData().getSubHsType()) {
            case 8001:{
                Fragment fragment = Fragment.instantiate(this, ProfileFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8003:{
                Fragment fragment = Fragment.instantiate(this, SubHSWebViewFrag.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8004:{
                Fragment fragment = Fragment.instantiate(this, SubVoteNowFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8005:{
                Fragment fragment = Fragment.instantiate(this, SubLiveStreamFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8009:{
                Fragment fragment = Fragment.instantiate(this, PhotoGridFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8011:{
                Fragment fragment = Fragment.instantiate(this, EditProfileFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8012:{
                Fragment fragment = Fragment.instantiate(this, ChangPassFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:{
                ContainerFromRightAct.this.finish();
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Opens the system picker for any image type. The chosen image's Uri comes back as the data of
     * a REQUEST_SELECT_PHOTO result.
     */
    public void selectFromGallery() {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO);
    }

    /**
     * The camera starts only when some app handles the capture intent and a target file could be
     * created. Otherwise nothing starts, and an IOException is only logged.
     */
    public void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.d(TAG, ex.getMessage());
            }
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes the full image to this file. That is why
                // onActivityResult reads the photo from mCurrentPhotoPath and not from the result
                // intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // The pattern yyyyMMdd_HHmmss yields a prefix of JPEG_, then the date, an underscore, the
        // time and a trailing underscore. createTempFile adds its own unique digits before .jpg,
        // so two shots in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        imageFileName = "JPEG_" + timeStamp + "_";
        // The photo goes to the public Pictures directory on external storage, not the app cache.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public String getPhotoFileName() {
        return imageFileName;
    }

    public String getPhotoPath() {
        return mCropPhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The file path saved at capture time rebuilds the source Uri for the crop.
            beginCropFromCamera(Uri.fromFile(new File(mCurrentPhotoPath)));
        } else if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }
    
    private void beginCropFromCamera(Uri source) {
        // Camera and gallery crops write to two different fixed cache files, and each crop
        // overwrites the previous one of its kind.
        File cropFile = new File(getCacheDir(), "croppedCamera");
        Uri destination = Uri.fromFile(cropFile);
        Crop.of(source, destination).asSquare().start(this);
        // start() only launches the crop activity, and its result arrives later. So the path is
        // already recorded by the time handleCrop runs.
        mCropPhoto = cropFile.getAbsolutePath();
    }

    private void beginCrop(Uri source) {
        File cropFile = new File(getCacheDir(), "cropped");
        Uri destination = Uri.fromFile(cropFile);
        Crop.of(source, destination).asSquare().start(this);
        mCropPhoto = cropFile.getAbsolutePath();

        // A name is built from the crop file name, an underscore and the timestamp, so a gallery
        // pick gets cropped_ followed by the date and time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        imageFileName = cropFile.getName() + "_" + timeStamp;
    }

    private void handleCrop(int resultCode, Intent result) {
        // RESULT_OK hands the crop's output Uri to the fragment in the content area. RESULT_ERROR
        // shows the library's error message, and any other code, such as a cancel, does nothing.
        if (resultCode == RESULT_OK) {
            setImageCropped(getSupportFragmentManager().findFragmentById(R.id.fragment_content), Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            controllerManager.getViewManager().displayMessage(context.getHandler(), Crop.getError(result).getMessage(), -1);
        }
    }

    /**
     * Hands a successful crop to the showing fragment. Here only EditProfileFragment receives it;
     * a successful crop is dropped if any other fragment is showing.
     */
    protected void setImageCropped(Fragment frag, Uri image) {
        if (frag instanceof EditProfileFragment) {
            ((EditProfileFragment) frag).setImageCropped(image);
        }
    }
}
