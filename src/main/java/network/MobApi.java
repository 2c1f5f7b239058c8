package network;

/**
 * Retrofit interface for the Mob SMS host (http://apicloud.mob.com/). ApiManager builds it; no
 * call of it is used.
 */
public interface MobApi {
}
