// Stand-in for the player SDK's orbit (regional feed) info; the stand-in has one feed.
package ru.mobileup.channelone.tv1player.player.model;

public class OrbitInfo {
}
