package com.dalralio.bookmanager.upgrade;

final class UpgradeLauncher implements Runnable {
	@Override
	public final void run() {
		UpgradeService.start(UpgradeInstaller.context);
	}
}
