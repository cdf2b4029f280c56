package com.dalralio.bookmanager.upgrade;

import java.util.Calendar;

final class UpgradeThrottle implements Runnable {
	@Override
	public final void run() {
		Calendar c = Calendar.getInstance();
		if (UpgradeInstaller.lastCheckTime > 0
				&& c.getTimeInMillis() - UpgradeInstaller.lastCheckTime > 5 * 60 * 1000)
			UpgradeService.start(UpgradeInstaller.context);
		UpgradeInstaller.lastCheckTime = c.getTimeInMillis();
	}
}
