/*
 * Owns at most one open Camera together with the MyVideoView whose surface callbacks drive it. The
 * constructor hands the view to the listener; surfaceCreated stores the holder and notifies the
 * listener, which then calls play. play opens a front or back camera, picks the supported preview
 * size closest in area to 640×480, tries 15 fps, and routes every frame to onCameraCallBack. stop
 * releases the camera and clears the flash flag, and surfaceDestroyed calls it and drops the
 * holder, so play does nothing until a new surface exists.
 */
package com.quaviro.yinyuestage.record;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.view.MyVideoView;

import java.io.IOException;
import java.util.List;

/**
 * 录像时的相机预览：创建一个MyVideoView交给listener放进界面，surface建好后由listener调用play打开
 * 前置或后置摄像头，每一帧预览数据(NV21，getWidth x getHeight)通过onCameraCallBack回调。
 */
public class CameraMVPlayer implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	/** 预览和编码的帧率 */
	public static final int FRAME_RATE = 15;

	/** 希望的预览尺寸，取支持的尺寸中最接近的 */
	private static final int PREVIEW_WIDTH = 640;

	private static final int PREVIEW_HEIGHT = 480;

	private Context mContext;

	private CamearListener mListener;

	private MyVideoView mSurfaceView;

	private SurfaceHolder mHolder;

	private Camera mCamera;

	/**
	 * True only between a successful startPreview and the next stop.
	 */
	private boolean isStart = false;

	/**
	 * Tracks only the torch set through setFlashMode; stop clears it because the camera and its
	 * settings are released.
	 */
	private boolean isFlashOn = false;

	/**
	 * Start at the requested size and are replaced by the chosen supported size in play; a later
	 * failed play keeps the last chosen values.
	 */
	private int mWidth = PREVIEW_WIDTH;

	private int mHeight = PREVIEW_HEIGHT;

	public interface CamearListener
	{
		/** 预览用的view已创建，需加到界面上 */
		public void onAddCameraView(MyVideoView surfaceview);

		/** 一帧预览数据 */
		public void onCameraCallBack(byte[] data, Camera camera);

		/** 预览的surface已创建，可以调用play */
		public void onCameraPlayerCreate(SurfaceHolder holder);
	}

	public CameraMVPlayer(Context context, CamearListener listener)
	{
		mContext = context;
		mListener = listener;
		mSurfaceView = new MyVideoView(mContext);
		// Surface lifecycle events reach this object from here on.
		mSurfaceView.getHolder().addCallback(this);
		if (mListener != null)
		{
			// The view is handed over before any surface exists; it must be attached for
			// surfaceCreated, and so play, ever to happen.
			mListener.onAddCameraView(mSurfaceView);
		}
	}

	/**
	 * null后不再回调
	 */
	public void setListener(CamearListener listener)
	{
		mListener = listener;
	}

	public boolean checkCameraFront()
	{
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	public boolean checkCameraBack()
	{
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0;
	}

	/**
	 * Returns the first camera id with this facing, or -1; ids run from 0 to count - 1.
	 */
	private int findCamera(int facing)
	{
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++)
		{
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * 打开摄像头开始预览，正在预览的摄像头先关闭。surface还没建好时不做任何事。
	 *
	 * @param isFront true:前置；false:后置；没有该摄像头时用第一个
	 */
	public void play(boolean isFront)
	{
		// Any open camera is released first, so calling play again switches between front and
		// back.
		stop();
		if (mHolder == null)
		{
			return;
		}
		int id = findCamera(isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
		if (id < 0)
		{
			if (Camera.getNumberOfCameras() == 0)
			{
				return;
			}
			// Falls back to camera 0 when the requested facing is missing but some camera exists.
			id = 0;
		}
		try
		{
			mCamera = Camera.open(id);
			// 竖屏显示
			mCamera.setDisplayOrientation(90);
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size size = getPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null)
			{
				mWidth = size.width;
				mHeight = size.height;
			}
			// When no sizes are listed, the previous mWidth × mHeight is requested unchanged.
			parameters.setPreviewSize(mWidth, mHeight);
			List<Integer> rates = parameters.getSupportedPreviewFrameRates();
			// The rate is set only when exactly 15 is supported; otherwise the camera keeps its
			// default.
			if (rates != null && rates.contains(FRAME_RATE))
			{
				parameters.setPreviewFrameRate(FRAME_RATE);
			}
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
			isStart = true;
		}
		catch (IOException e)
		{
			LogUtil.e("camera play:" + e);
			// Releases a half-opened camera and leaves isStart false.
			stop();
		}
		catch (RuntimeException e)
		{
			LogUtil.e("camera play:" + e);
			stop();
		}
	}

	/**
	 * 与PREVIEW_WIDTH x PREVIEW_HEIGHT面积最接近的尺寸
	 */
	private Camera.Size getPreviewSize(List<Camera.Size> sizes)
	{
		if (sizes == null || sizes.size() == 0)
		{
			return null;
		}
		Camera.Size best = sizes.get(0);
		int target = PREVIEW_WIDTH * PREVIEW_HEIGHT;
		for (Camera.Size s : sizes)
		{
			// Example against 307200 (640×480): 320×240 is off by 230400 and 800×600 by 172800, so
			// 800×600 wins. A tie keeps the earlier size because the comparison is strict.
			if (Math.abs(s.width * s.height - target) < Math.abs(best.width * best.height - target))
			{
				best = s;
			}
		}
		return best;
	}

	/**
	 * 停止预览并释放摄像头
	 */
	public void stop()
	{
		if (mCamera != null)
		{
			try
			{
				// The callback is removed before stopping, so onPreviewFrame receives no frames
				// from this camera once stop has run.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
			}
			catch (RuntimeException e)
			{
				LogUtil.e("camera stop:" + e);
			}
			// Release runs even if stopPreview threw.
			mCamera.release();
			mCamera = null;
		}
		isStart = false;
		isFlashOn = false;
	}

	public boolean isStart()
	{
		return isStart;
	}

	public boolean isFlashOn()
	{
		return isFlashOn;
	}

	public void setFlashModeTorch()
	{
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void setFlashModeOff()
	{
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode)
	{
		if (mCamera == null)
		{
			return;
		}
		try
		{
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			// An unsupported mode leaves both the camera and isFlashOn unchanged.
			if (modes != null && modes.contains(mode))
			{
				parameters.setFlashMode(mode);
				mCamera.setParameters(parameters);
				// Any mode other than torch, including off, clears the flag.
				isFlashOn = Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
			}
		}
		catch (RuntimeException e)
		{
			LogUtil.e("camera flash:" + e);
		}
	}

	/** 预览宽度(像素) */
	public int getWidth()
	{
		return mWidth;
	}

	/** 预览高度(像素) */
	public int getHeight()
	{
		return mHeight;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (mListener != null)
		{
			mListener.onCameraCallBack(data, camera);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mHolder = holder;
		if (mListener != null)
		{
			mListener.onCameraPlayerCreate(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The camera is released before the surface it draws to goes away; play then returns early
		// until surfaceCreated supplies a new holder.
		stop();
		mHolder = null;
	}
}
