/*
 * Prints a trace line, then runs game.PKMHttpClientExecute on its own thread with the client and
 * post request stored in Game.
 */
package com.solsatra.android.ANMP.GloftR2HM;

class PkmHttpClientThread extends Thread {
    final Game game;

    PkmHttpClientThread(Game game) {
        this.game = game;
    }

    public void run() {
        System.out.println("RUN !!!!!!!!!!!");
        this.game.PKMHttpClientExecute(Game.httpClientForThread, Game.postForTread);
    }
}
