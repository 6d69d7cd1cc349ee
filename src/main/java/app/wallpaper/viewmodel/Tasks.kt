// Hand-written suspend lambdas; need the coroutine internals of the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.wallpaper.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * One view-model step run as a suspend lambda, written like InitDatabaseCoroutine: its whole body
 * runs at once, so it never suspends.
 */
internal abstract class ViewModelTask(completion: Continuation<Any?>?) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {

    /**
     * Viewed as a suspend function with a CoroutineScope receiver; the cast holds because that
     * function type compiles to a SuspendLambda of arity 2 implementing Function2, so a coroutine
     * builder can launch it.
     */
    val block get() = this as suspend CoroutineScope.() -> Unit

    /**
     * Must return a new task of the same kind and arguments bound to completion; invoke and create
     * both start from such a copy, never from this instance.
     */
    abstract fun copy(completion: Continuation<Any?>?): ViewModelTask

    abstract fun run()

    /**
     * p1, the scope, is ignored; the copy's body runs to the end here and Unit is returned, never
     * the suspended marker, so the caller sees the task finished.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        copy(p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure handed in is rethrown before run, so run only starts on success.
        result.getOrThrow()
        run()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        copy(completion as Continuation<Any?>) as Continuation<Unit>
}

internal class LoadImagesTask(val viewModel: ImageListViewModel, completion: Continuation<Any?>?) : ViewModelTask(completion) {
    override fun copy(completion: Continuation<Any?>?) = LoadImagesTask(viewModel, completion)
    override fun run() = viewModel.load()
}

internal class ObserveImagesTask(val viewModel: ImageListViewModel, completion: Continuation<Any?>?) : ViewModelTask(completion) {
    override fun copy(completion: Continuation<Any?>?) = ObserveImagesTask(viewModel, completion)
    override fun run() = viewModel.observe()
}

internal class SetImageFavoriteTask(
    val viewModel: ImageListViewModel, val imageId: String, val favorite: Boolean, completion: Continuation<Any?>?
) : ViewModelTask(completion) {
    override fun copy(completion: Continuation<Any?>?) = SetImageFavoriteTask(viewModel, imageId, favorite, completion)
    override fun run() = viewModel.setFavorite(imageId, favorite)
}

// The wallpaper and collection grids run the same steps on their own view models.
internal typealias LoadWallpapersTask = LoadImagesTask
/**
 * These aliases, like the one above, make no new types, so each still needs an ImageListViewModel.
 */
internal typealias ObserveWallpapersTask = ObserveImagesTask
internal typealias SetWallpaperFavoriteTask = SetImageFavoriteTask
internal typealias LoadCollectionsTask = LoadImagesTask
internal typealias ObserveCollectionsTask = ObserveImagesTask
internal typealias SetCollectionFavoriteTask = SetImageFavoriteTask
