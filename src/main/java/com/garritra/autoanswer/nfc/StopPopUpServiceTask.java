/*
 * Cancels the pop-up service's three animations and then stops that service.
 */
package com.garritra.autoanswer.nfc;

class StopPopUpServiceTask implements Runnable {
	final AutoAnswerTagPopUpService service;
	StopPopUpServiceTask(AutoAnswerTagPopUpService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		this.service.fadeInAnimation.cancel();
		this.service.fadeOutAnimation.cancel();
		this.service.fadeAnimation.cancel();
		this.service.stopSelf();
	}
}
