/*
 * Forwards a camera device state change to the holder's callback as a Runnable so it can run later
 * on another thread or handler. Mode 0 reports closed, mode 1 reports disconnected, and any other
 * value reports opened.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

public final class CameraStateDispatcher
   implements Runnable
{
	public final int mode;
	public final CameraStateHolder owner;
	public final CameraDevice device;

	public CameraStateDispatcher(CameraStateHolder owner, CameraDevice device, int mode)
	{
		this.mode = mode;
		this.owner = owner;
		this.device = device;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
			case 0:
				((CameraDevice.StateCallback) owner.callback).onClosed(device);
				break;
			case 1:
				((CameraDevice.StateCallback) owner.callback).onDisconnected(device);
				break;
			default:
				((CameraDevice.StateCallback) owner.callback).onOpened(device);
				break;
		}
	}
}
